package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Месяц года на основе {@link java.util.Calendar} с вычислениями над ним.
 */
public final class CalendarMonth implements Comparable<CalendarMonth>, Parcelable {

    /** Год месяца. */
    public final int year;
    /** Месяц [0, 11], где 0 - Январь. */
    public final int month;
    public String title;
    /** Время начала месяца в миллисекундах. */
    public final long startMillis;
    /** Количество дней в неделе. */
    public final int daysInWeek;
    /** Количество дней в месяце. */
    public final int daysInMonth;

    public final Calendar calendar;

    /**
     * The passed calendar is changed to day 1 before it is copied. The stored copy therefore
     * always sits on the first of the month and keeps the input's time of day.
     */
    public CalendarMonth(Calendar rawCalendar) {
        rawCalendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar = CalendarUtils.copy(rawCalendar);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // This is getMaximum, not getActualMaximum, so it gives 7 for a Gregorian calendar.
        daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        startMillis = calendar.getTimeInMillis();
    }

    /** Получить календарный месяц по году и месяцу. */
    public static CalendarMonth fromYearMonth(int year, int month) {
        final Calendar calendar = CalendarUtils.createCalendar();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return new CalendarMonth(calendar);
    }

    /** Получить текущий месяц. */
    public static CalendarMonth now() {
        return new CalendarMonth(CalendarUtils.today());
    }

    public static CalendarMonth fromMillis(long timeInMillis) {
        final Calendar calendar = CalendarUtils.createCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return new CalendarMonth(calendar);
    }

    /**
     * Два экземпляра {@link CalendarMonth} равны, если их год и месяц равны. Зона - не важна.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof CalendarMonth)) {
            return false;
        }

        final CalendarMonth otherMonth = (CalendarMonth) other;
        return month == otherMonth.month && year == otherMonth.year;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { month, year });
    }

    /**
     * Получить смещение первого дня месяца от начала недели.
     * @param firstDayOfWeek первый день недели; 0 и меньше - день из календаря
     *
     * @return количество дней от начала недели до первого дня месяца.
     */
    public int getDayOfWeekOffset(int firstDayOfWeek) {
        // Example: a month starting on Wednesday (4) with a Monday week start (2) gives 2. A month
        // starting on Sunday (1) with a Monday start gives -1 + 7 = 6.
        firstDayOfWeek = firstDayOfWeek <= 0 ? calendar.getFirstDayOfWeek() : firstDayOfWeek;
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        dayOfWeek = (dayOfWeek >= 0) ? dayOfWeek : dayOfWeek + daysInWeek;
        return dayOfWeek;
    }

    /**
     * Получить миллисекунды дня в этом месяце.
     * 
     * @return время в миллисекундах этого дня в месяце
     */
    public long getTimeForDay(int day) {
        final Calendar newCalendar = CalendarUtils.copy(calendar);
        // The day is not checked against daysInMonth.
        newCalendar.set(Calendar.DAY_OF_MONTH, day);
        return newCalendar.getTimeInMillis();
    }

    /**
     * Получить день месяца для миллисекунд.
     * 
     * @return день месяца
     */
    public int getDayOfMonth(long millis) {
        final Calendar newCalendar = CalendarUtils.copy(calendar);
        // The copy keeps this month's time zone, so the day is read in that zone.
        newCalendar.setTimeInMillis(millis);
        return newCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Получить название месяца; значение вычисляется один раз.
     */
    public String getTitle() {
        // The title is formatted from the month start only once. A value assigned to title
        // directly is returned as is.
        if (title == null) {
            title = DateFormatter2.formatTitle(calendar.getTimeInMillis());
        }

        return title;
    }

    /**
     * Добавить количество месяцев к текущей отметке времени.
     *
     * @return новый экземпляр {@link CalendarMonth} с добавленными месяцами.
     */
    public CalendarMonth addMonths(int months) {
        // Because the calendar sits on day 1, adding months cannot spill into the following month.
        final Calendar sameDayNextMonth = CalendarUtils.copy(calendar);
        sameDayNextMonth.add(Calendar.MONTH, months);
        return new CalendarMonth(sameDayNextMonth);
    }

    /**
     * Получить разницу в месяцах между основным месяцем и вторым.
     *
     * @param other экземпляр другого месяца, который хотите сравнить.
     * @return количество месяцев между двумя месяцами.
     */
    public int monthsUntil(CalendarMonth other) {
        // Only this calendar is checked; the other month's calendar is not.
        if (!(calendar instanceof GregorianCalendar)) {
            throw new IllegalArgumentException("Only Gregorian calendars are supported.");
        }
        // Example: March 2024 (month 2) to January 2025 (month 0) gives 12 + (0 - 2) = 10. The
        // result is negative when other is earlier.
        return ((other.year - year) * 12) + (other.month - month);
    }

    @Override
    public int compareTo(CalendarMonth other) {
        // Ordering uses the calendar's full instant, while equals compares only year and month.
        return this.calendar.compareTo(other.calendar);
    }

    // Parcelable boilerplate.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only year and month are written, so the time zone and time of day are lost. The order
        // must match the reads in createFromParcel.
        out.writeInt(year);
        out.writeInt(month);
    }

    public static final Creator<CalendarMonth> CREATOR = new Creator<CalendarMonth>() {
        @Override
        public CalendarMonth createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so year is read before month, matching the
            // write order.
            return CalendarMonth.fromYearMonth(source.readInt(), source.readInt());
        }

        @Override
        public CalendarMonth[] newArray(int size) {
            return new CalendarMonth[size];
        }
    };

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }
}
