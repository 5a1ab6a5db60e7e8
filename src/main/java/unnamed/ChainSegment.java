/*
 * Measures how much room the first run of a segment needs along one axis. computeOffset first
 * checks that the start run belongs to the requested orientation, then checks whether its start
 * and end anchors target the container's matching anchors, and picks one of four formulas from
 * that. findMaxOffset and findMinOffset walk anchor dependency graphs recursively, adding margins
 * and resolved sizes, to find the farthest reach forward or backward. The static counter, shared
 * by every instance, hands out ids.
 */
package unnamed;

import java.util.ArrayList;

public class ChainSegment {
    /**
     * Incremented in each constructor, so ids run 0, 1, 2 in creation order across all segments.
     */
    public static int instanceCount = 0;

    public int id;

    public int mode = 0;
    public boolean resolved = false;
    public int index = 0;

    public WidgetRun start = null;
    public WidgetRun end = null;

    public ArrayList<WidgetRun> widgets = new ArrayList<>();

    /**
     * The first run becomes both start and end but is not put into widgets; only addWidget fills
     * that list.
     */
    public ChainSegment(WidgetRun widget, int index) {
        id = instanceCount++;
        this.start = widget;
        this.end = widget;
        this.index = index;
    }

    /**
     * Moves end to the newest run; start stays the run given to the constructor.
     */
    public void addWidget(WidgetRun widget) {
        widgets.add(widget);
        this.end = widget;
    }

    /**
     * Orientation 0 accepts horizontal runs and any other value accepts vertical runs, while an
     * OrientedRun must carry the same orientation field; a mismatch returns 0 before any anchor is
     * read.
     */
    public long computeOffset(LayoutWidget chainRun, int orientation) {
        if (start instanceof OrientedRun) {
            OrientedRun orientedRun = (OrientedRun) start;
            if (orientedRun.orientation != orientation) {
                return 0;
            }
        } else if (orientation == 0) {
            if (!(start instanceof HorizontalRun)) {
                return 0;
            }
        } else {
            if (!(start instanceof VerticalRun)) {
                return 0;
            }
        }

        ResolutionAnchor beginAnchor = (orientation == 0
                ? chainRun.horizontalRun : chainRun.verticalRun).start;
        ResolutionAnchor endAnchor = (orientation == 0
                ? chainRun.horizontalRun : chainRun.verticalRun).end;

        // A side counts as connected only when the run's own anchor lists the container's matching
        // anchor among its targets.
        boolean beginConnection = start.start.targets.contains(beginAnchor);
        boolean endConnection = start.end.targets.contains(endAnchor);
        long size = start.getResolvedValue();

        // Both sides connected: the forward and backward reaches found from each anchor become the
        // free space on each side of the run.
        if (beginConnection && endConnection) {
            long minStart = findMaxOffset(start.start, 0);
            long maxStart = findMinOffset(start.end, 0);

            long startSide = minStart - size;
            // The end margin is added back only when startSide is not below its negative.
            if (startSide >= -start.end.margin) {
                startSide += start.end.margin;
            }

            long endSide = -maxStart - size - start.start.margin;
            if (endSide >= start.start.margin) {
                endSide -= start.start.margin;
            }

            // Example with zero margins, size 100, minStart 150 and maxStart -150: startSide 50,
            // endSide 50, bias 0.5 gives gap 50/0.5 + 50/0.5 = 200, so total is 100 + 100 + 100 =
            // 300. A bias of 0 or less makes the gap 0.
            float bias = start.widget.getBias(orientation);

            // Free space around the run, split by the bias
            float gap = bias > 0 ? (long) (endSide / bias + startSide / (1 - bias)) : 0L;
            // Adding 0.5f before the cast rounds each non-negative share half up.
            long total = (long) (gap * bias + 0.5f) + size + (long) (gap * (1 - bias) + 0.5f);
            return start.start.margin + total - start.end.margin;
        } else if (beginConnection) {
            // Only the start is connected: take the larger of the farthest dependency reach,
            // seeded with the start margin, and the start margin plus the size.
            return Math.max(
                    findMaxOffset(start.start, start.start.margin),
                    start.start.margin + size
            );
        } else if (endConnection) {
            // Only the end is connected: findMinOffset walks backward and yields values at or
            // below its seed, so negating it turns the reach into a positive extent.
            return Math.max(
                    -findMinOffset(start.end, start.end.margin),
                    -start.end.margin + size
            );
        } else {
            // With neither side connected, the result is just the margins around the resolved
            // size.
            return (start.start.margin + start.getResolvedValue() - start.end.margin);
        }
    }

    /**
     * Depth-first walk over anchors that depend on this one, skipping anchors of the same run and
     * adding each child's margin. A TerminalRun stops the walk at the offset so far. At a run's
     * start anchor the walk also crosses to its end anchor with the resolved size added, and
     * counts offset + size - end margin. The largest value seen is returned.
     */
    public final long findMaxOffset(ResolutionAnchor anchor, long offset) {
        long maxOffset = offset;
        WidgetRun widget = anchor.run;
        if (widget instanceof TerminalRun) {
            return maxOffset;
        }
        int count = anchor.dependencies.size();
        for (int i = 0; i < count; i++) {
            Dependency dependency = anchor.dependencies.get(i);
            if (dependency instanceof ResolutionAnchor) {
                ResolutionAnchor childAnchor = (ResolutionAnchor) dependency;
                if (childAnchor.run != widget) {
                    maxOffset = Math.max(maxOffset, findMaxOffset(childAnchor, offset + childAnchor.margin));
                }
            }
        }
        if (anchor == widget.start) {
            long widgetSize = widget.getResolvedValue();
            maxOffset = Math.max(
                    Math.max(
                            maxOffset,
                            findMaxOffset(widget.end, offset + widgetSize)
                    ),
                    offset + widgetSize - widget.end.margin
            );
        }
        return maxOffset;
    }

    /**
     * Mirror of findMaxOffset walking backward. Child margins are still added, but crossing a run
     * from its end anchor to its start anchor subtracts its size, the start margin is subtracted
     * as well, and the smallest value wins.
     */
    public final long findMinOffset(ResolutionAnchor anchor, long offset) {
        WidgetRun widget = anchor.run;
        if (widget instanceof TerminalRun) {
            return offset;
        }
        int count = anchor.dependencies.size();
        long minOffset = offset;
        for (int i = 0; i < count; i++) {
            Dependency dependency = anchor.dependencies.get(i);
            if (dependency instanceof ResolutionAnchor) {
                ResolutionAnchor childAnchor = (ResolutionAnchor) dependency;
                if (childAnchor.run != widget) {
                    minOffset = Math.min(minOffset, findMinOffset(childAnchor, offset + childAnchor.margin));
                }
            }
        }
        if (anchor == widget.end) {
            long widgetSize = widget.getResolvedValue();
            minOffset = Math.min(
                    Math.min(
                            minOffset,
                            findMinOffset(widget.start, offset - widgetSize)
                    ),
                    offset - widgetSize - widget.start.margin
            );
        }
        return minOffset;
    }
}
