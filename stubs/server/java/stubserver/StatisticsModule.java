// Stand-in for the dispatch API server (test support, not part of the app): statistics, rating histories and surveys.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu screens' data: the plan of the period (api/statistics_plan,
 * from the driver's orders today), what counted in the rating per week (api/statistics: this week
 * from the driver's counters, earlier weeks from what was kept), the rating histories
 * (api/rating_history, api/rating_ap_history) and the surveys (api/interviews,
 * api/interview_answer: an answered question is not asked again).
 */
public final class StatisticsModule implements ApiModule {

    static final String EXTRA = "statistics";

    /** Orders the plan asks for per day. */
    public static final int PLAN_ORDERS = 10;

    /** One rating change. */
    public static final class RatingChange {
        public final int rating;
        public final int type;
        /** Epoch seconds. */
        public final long date;

        RatingChange(int rating, int type, long date) {
            this.rating = rating;
            this.type = type;
            this.date = date;
        }
    }

    /** A survey question. type 1: one answer, 2: several, answers empty: a typed answer. */
    public static final class Question {
        public final String id;
        public final String text;
        public final int type;
        public final List<String> answers;

        Question(String id, String text, int type, List<String> answers) {
            this.id = id;
            this.text = text;
            this.type = type;
            this.answers = answers;
        }
    }

    public static final List<Question> QUESTIONS = List.of(
            new Question("q1", "How do you like working with us?", 1, List.of("Very much", "It is fine", "Not really")),
            new Question("q2", "Which orders do you prefer?", 2, List.of("City", "Airport", "Intercity")),
            new Question("q3", "What should we improve?", 1, List.of()));

    /** What the server keeps per driver. */
    public static final class Stats {
        /** Plan sum earned today. */
        public int earnedToday;
        /** Weeks other than the current one: Monday of the week to its lines (name to count). */
        public final Map<LocalDate, Map<String, Integer>> pastWeeks = new LinkedHashMap<>();
        public final List<RatingChange> ratingHistory = new ArrayList<>();
        public final List<RatingChange> apRatingHistory = new ArrayList<>();
        /** Answers given: question id to the answer text(s). */
        public final Map<String, String> answers = new LinkedHashMap<>();
    }

    public static Stats stats(Driver driver, ServerState state) {
        Stats s = (Stats) driver.extra.get(EXTRA);
        if (s == null) {
            s = new Stats();
            long now = state.now() / 1000;
            // newest first; the AP rating changes with reasons 1, 3 and 5
            s.ratingHistory.add(new RatingChange(92, 0, now - 3600));
            s.ratingHistory.add(new RatingChange(90, 0, now - 86400 - 3600));
            s.apRatingHistory.add(new RatingChange(75, 1, now - 1800));
            s.apRatingHistory.add(new RatingChange(80, 3, now - 7200));
            s.apRatingHistory.add(new RatingChange(70, 5, now - 86400 - 7200));
            LocalDate lastMonday = monday(state.today()).minusWeeks(1);
            Map<String, Integer> last = new LinkedHashMap<>();
            last.put("Cash orders", 12);
            last.put("Cashless orders", 7);
            s.pastWeeks.put(lastMonday, last);
            driver.extra.put(EXTRA, s);
        }
        return s;
    }

    static LocalDate monday(LocalDate day) {
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    private static JsonArray history(List<RatingChange> list) {
        JsonArray array = new JsonArray();
        for (RatingChange c : list) array.add(new JsonObject().put("rating", c.rating).put("type", c.type).put("date", c.date));
        return array;
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("statistics_plan", (request, driver) -> {
            Stats s = stats(driver, state);
            return Answers.ok().put("plan", new JsonObject()
                    .put("executed", driver.ordersToday).put("need", PLAN_ORDERS).put("sum", s.earnedToday));
        });

        router.driverApi("statistics", (request, driver) -> {
            Stats s = stats(driver, state);
            LocalDate from;
            try {
                from = LocalDate.parse(request.param("from", ""));
            } catch (Exception e) {
                return Answers.error("error_cannot_load_data");
            }
            LocalDate week = monday(from);
            JsonArray lines = new JsonArray();
            if (week.equals(monday(state.today()))) {
                lines.add(line("Orders today", driver.ordersToday, driver.ordersToday * 1.5));
                lines.add(line("Minutes online today", driver.minutesOnlineToday, driver.minutesOnlineToday / 60.0));
            } else {
                Map<String, Integer> past = s.pastWeeks.get(week);
                if (past != null) {
                    for (Map.Entry<String, Integer> e : past.entrySet()) lines.add(line(e.getKey(), e.getValue(), e.getValue() * 1.5));
                }
            }
            return Answers.ok().put("statistics", lines);
        });

        router.driverApi("rating_history", (request, driver) ->
                Answers.ok().put("history", history(stats(driver, state).ratingHistory)));

        router.driverApi("rating_ap_history", (request, driver) ->
                Answers.ok().put("history", history(stats(driver, state).apRatingHistory)));

        router.driverApi("interviews", (request, driver) -> {
            Stats s = stats(driver, state);
            JsonArray questions = new JsonArray();
            for (Question q : QUESTIONS) {
                if (s.answers.containsKey(q.id)) continue;
                JsonArray answers = new JsonArray();
                for (String a : q.answers) answers.add(new JsonObject().put("answer", a));
                questions.add(new JsonObject().put("id", q.id).put("question", q.text).put("type", q.type).put("answers", answers));
            }
            return Answers.ok().put("questions", questions);
        });

        router.driverApi("interview_answer", (request, driver) -> {
            Stats s = stats(driver, state);
            String id = request.param("question_id", "");
            Question question = null;
            for (Question q : QUESTIONS) if (q.id.equals(id)) question = q;
            if (question == null || s.answers.containsKey(id)) return Answers.message("This question is no longer asked");
            String picked = request.param("answers", "[]");
            String text = request.param("text", "").trim();
            if (question.answers.isEmpty()) {
                if (text.isEmpty()) return Answers.error("interview_enter_answer");
                s.answers.put(id, text);
            } else {
                List<String> chosen = new ArrayList<>();
                for (String a : question.answers) if (picked.contains("\"" + a + "\"")) chosen.add(a);
                if (chosen.isEmpty() || (question.type == 1 && chosen.size() > 1)) return Answers.error("interview_select_answer");
                s.answers.put(id, String.join(", ", chosen));
            }
            return Answers.ok();
        });
    }

    private static JsonObject line(String name, int count, double points) {
        return new JsonObject().put("name", name).put("count", count).put("points", points);
    }
}
