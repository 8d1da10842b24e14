package app.altitude;

public class RatingConfig
{
    public static String lastRatingDialogKey = "lastRatingAPIDialogViewTime";     // preference key for the last time the rating dialog was shown
    /**
     * Evaluated in int: 172,800,000 fits, but 25 days or more would overflow.
     */
    public static long ratingDialogInterval = 2 * 24 * 60 * 60 * 1000;          // two days in milliseconds
    public static int ratingDialogMaxShows = 3;

    public static int ratingPromptCountA;
    public static int ratingPromptCountB;
}
