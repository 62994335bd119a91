/*
 * Holds one calendar entry's title, description, all-day value and start, end and alert times.
 * They are set once, through the constructor or the nested Builder, and read back through getters;
 * no method changes a field after construction. The Builder starts every string empty and every
 * time at zero, so a field whose setter is never called gets those values rather than null.
 */
package app.calendar;

public class CalendarEvent {
    private String allDay;
    private long startTime;
    private long endTime;
    private long alertTime;
    private String title;

    public long getAlertTime() {
        return alertTime;
    }

    /**
     * Each setter stores its value and returns the same Builder, so calls chain. The last call for
     * a field wins, and one Builder can build several events.
     */
    public static class Builder {
        private String allDay = "";
        private long startTime = 0;
        private long endTime = 0;
        private long alertTime = 0;
        private String title = "";
        private String description = "";

        public Builder setAlertTime(long alertTime) {
            this.alertTime = alertTime;
            return this;
        }

        public Builder setAllDay(String allDay) {
            this.allDay = allDay;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Argument order must match the constructor: allDay, start, end, alert, title,
         * description. The three times are all long, so a reordering would still compile.
         */
        public CalendarEvent build() {
            return new CalendarEvent(allDay, startTime, endTime, alertTime, title, description);
        }
    }

    public String getAllDay() {
        return allDay;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    private String description;

    public CalendarEvent(String allDay, long startTime, long endTime, long alertTime, String title, String description) {
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.alertTime = alertTime;
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        // Joins every field as label and value pairs using full-width colon and comma characters;
        // a default-built event ends with alertTime：0.
        return "allDay：" + allDay + "，title：" + title +"，description：" + description
                + "，startTime：" + startTime + "，endTime：" + endTime
                + "，alertTime：" + alertTime;
    }

}
