/*
 * Stand-in for Dating.Time of the maker's utility library, which no registry serves: a length of
 * time in whole seconds.
 */
package Dating;

public class Time {

    private long seconds;

    /**
     * The program only asks for new Time(false): a time of zero.
     */
    public Time(boolean now) {
    }

    public Time(long seconds) {
        this.seconds = seconds;
    }

    public void add(Time time) {
        seconds += time.seconds;
    }

    /**
     * "HH:MM:SS"; the hours go on past 24.
     */
    @Override
    public String toString() {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
