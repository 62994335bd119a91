/*
 * Gathers the source identifier strings as public static fields that are read by name.
 */
package app.calendar;

public class ProductIds {

    /**
     * These are not final, so any code can reassign one at run time, and every later reader sees
     * the new value.
     */
    public static String
            iqiyiSource = "iqiyi",
            otherAppSource = "other_app",
            qyClientSource = "qyclient",
            ticketSource = "sec_p_ticket",
            showSource = "sec_p_show",
            readerSource = "sec_p_reader",
            mallSource = "sec_p_mall",
            gameSource = "sec_p_game",
            appStoreSource = "sec_p_appstore",
            comicSource = "sec_p_comic",
            gameLiveSource = "sec_p_gamelive",
            fytSource = "sec_p_fyt",
            vrSource = "sec_p_vr",
            lightReaderSource = "sec_p_lightreader",
            qimoSource = "sec_p_qimo";

}
