package hessian;

import java.io.Serializable;

/**
 * The video being cast to a screen (Qimo), as the cast module and the player hand it on.
 */
public class Qimo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String videoName;

    public String getVideoName() {
        return videoName;
    }
}
