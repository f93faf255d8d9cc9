/*
 * Fixed ad unit name shared as a constant.
 */
package talvelio.LasAdservices.config;

public class AdConstants {
    public static final String adUnit = "video_list";
}
