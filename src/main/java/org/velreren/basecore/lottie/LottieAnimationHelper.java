/*
 * Static helpers that restyle a LottieAnimationView. The gradient path reads a raw JSON resource,
 * swaps the first solid fill of each shape group for a gradient fill built by GradientFillBuilder,
 * and reloads the view from the edited JSON; the ratio variants first turn fractional positions
 * into composition coordinates. The colour path registers value callbacks for a key path, putting
 * the colour's RGB into a colour filter and its alpha into layer opacity, while the reset methods
 * register neutral callbacks for the same properties. Name-based variants look up a raw resource
 * id and do nothing when it is not found.
 */
package org.velreren.basecore.lottie;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottieAnimationHelper {

    /**
     * Reads the stream to its end in 1 KB chunks and decodes the collected bytes with the platform
     * default charset.
     */
    private static String readStream(InputStream is) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b= new byte[1024];
        for(int n=0; (n=is.read(b)) !=-1;){
            bo.write(b,0,n);
        }
        return new String(bo.toByteArray());
    }

    /**
     * 读取raw资源
     * 再通过json库进行修改渐变色
     */
    public static void applyGradientFillRaw(LottieAnimationView animationView
            , @RawRes int resId, Point startPoint, Point endPoint, List<GradientColor> colors){
        applyGradientFill(animationView, loadRawJson(animationView, resId), startPoint, endPoint, colors);
    }

    public static void applyGradientFillRawName(LottieAnimationView animationView
            , String resName, Point startPoint, Point endPoint, List<GradientColor> colors) {
        // getIdentifier returns 0 for an unknown name, so a missing resource is skipped silently.
        int id = animationView.getResources().getIdentifier(resName, "raw", animationView.getContext().getPackageName());
        if (id > 0) {
            applyGradientFillRaw(animationView, id, startPoint, endPoint, colors);
        }
    }

    private static void applyGradientFill(LottieAnimationView animationView, JSONObject jsonObject
            , Point startPoint, Point endPoint, List<GradientColor> colors) {
        if (animationView == null) {
            return;
        }
        try {
            // A missing "layers" array throws and skips the whole edit, including the final load.
            // Layers that are null or have no "shapes" are skipped.
            JSONArray layers = jsonObject.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.optJSONObject(i);
                JSONArray shapes = layer == null ? null : layer.optJSONArray("shapes");
                if (shapes == null) {
                    continue;
                }

                // A shape without an "it" array ends the scan of this layer, so later shapes in
                // the same layer are left unchanged.
                for(int j = 0; j < shapes.length(); j++) {
                    JSONObject shape = shapes.getJSONObject(j);
                    JSONArray it = shape.optJSONArray("it");
                    if (it == null) {
                        break;
                    }

                    int findFill = -1;

                    // Only the first item whose "ty" is "fl" is replaced; an item without "ty"
                    // makes getString throw, which abandons the whole edit.
                    for (int index = 0; index < it.length(); index++) {
                        JSONObject data = it.getJSONObject(index);
                        if (data.getString("ty").equals("fl")) {
                            findFill = index;
                            break;
                        }
                    }

                    if (findFill >= 0) {
                        // The fill is removed and the gradient is appended at the end of the item
                        // list, so its position among the other items changes; when build returns
                        // null, the fill is simply dropped.
                        JSONArray av = copyExcept(it, findFill);
                        JSONObject newJson = new GradientFillBuilder(startPoint
                            , endPoint
                            , colors
                            , 1).build();
                        if (newJson != null) {
                            av.put(newJson);
                        }
                        shape.put("it", av);
                    }
                }
            }
            // Loading from the edited text replaces the current composition; a null JSON from a
            // failed load throws before reaching this point and lands in the catch.
            animationView.setAnimationFromJson(jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyGradientFillRatio(LottieAnimationView animationView
            , @RawRes int resId, double pos1, double pos1_2, double pos2, double pos2_2, List<GradientColor> colors) {
        try {
            JSONObject json = loadRawJson(animationView, resId);
            // The fractions scale the composition's "w" and "h": with w=200, h=100 and fractions
            // 0.5, 0, 0.5, 1, the gradient runs from (100,0) to (100,100); the int casts truncate.
            int width = json.getInt("w");
            int height = json.getInt("h");
            double x = width * pos1;
            double y = height * pos1_2;

            double x2 = width * pos2;
            double y2 = height * pos2_2;
            applyGradientFill(animationView, json, new Point((int) x, (int) y), new Point((int) x2, (int) y2), colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyGradientFillRatioName(LottieAnimationView animationView
            , String resName, double pos1, double pos1_2, double pos2, double pos2_2, List<GradientColor> colors) {
        int id = animationView.getResources().getIdentifier(resName, "raw", animationView.getContext().getPackageName());
        if (id > 0) {
            applyGradientFillRatio(animationView, id, pos1, pos1_2, pos2, pos2_2, colors);
        }
    }

    public static void setRawAnimation(LottieAnimationView animView, @RawRes int resId){
        // A resId of 0 or below is never a valid resource, so nothing is loaded.
        if (animView == null || resId <= 0) {
            return;
        }
        animView.setAnimation(resId);
        // Registers neutral colour-filter and opacity callbacks on every key path so colouring
        // from applyColor or applyColorFilter is not carried over.
        resetAll(animView);
        resetOpacity(animView);
    }

    public static void setRawAnimationByName(LottieAnimationView animView, String resName) {
        if (animView == null) {
            return;
        }
        int id = animView.getResources().getIdentifier(resName, "raw", animView.getContext().getPackageName());
        if (id > 0) {
            setRawAnimation(animView, id);
        }
    }

    /**
     * Copies every element except the one at index; a negative index or one past the length gives
     * an empty array, while an index equal to the length copies everything. Elements that are not
     * JSON objects are skipped after a printed stack trace.
     */
    static JSONArray copyExcept(JSONArray array, int index) {
        JSONArray result = new JSONArray();
        if (index < 0) {
            return result;
        }

        if (index > array.length()) {
            return result;
        }

        for (int i = 0; i < index; i++) {
            try {
                result.put(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = index + 1; i < array.length(); i++) {
            try {
                result.put(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static JSONObject loadRawJson(LottieAnimationView animationView, @RawRes int resId) {
        // Returns null when the resource is not valid JSON; the callers' catch blocks absorb the
        // failure that follows.
        InputStream inputStream = animationView.getResources().openRawResource(resId);
        JSONObject json = null;
        try {
            String data = readStream(inputStream);
            json = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void applyOpacity(LottieAnimationView animationView, int alpha) {
        // The key path "**" matches every content in the composition.
        applyOpacityFilter(animationView, "**", alpha);
    }

    private static void applyOpacityFilter(LottieAnimationView animationView, String key, int alpha) {
        // The callback returns the same alpha on every frame, so opacity stays constant for the
        // whole animation.
        animationView.addValueCallback(new KeyPath(key), LottieProperty.OPACITY, new LottieValueCallback<Integer>() {
            @Nullable
            @Override
            public Integer getValue(LottieFrameInfo<Integer> frame) {
                return alpha;
            }
        });
    }

    public static void applyColor(LottieAnimationView animationView, @ColorInt int color) {
        // RGB goes to the filter at full alpha and the alpha byte becomes an opacity percentage:
        // 0x80FF0000 filters with 0xFFFF0000, whose own opacity call sets 100, then applyOpacity
        // registers 128 * 100 / 255 = 50 last.
        applyColorFilter(animationView, color | 0xff000000, "**");
        applyOpacity(animationView, (color >>> 24) * 100 / 255);
    }

    public static void applyColorFilter(LottieAnimationView animationView, @ColorInt int color, String filterName) {
        // SRC_ATOP tints drawn pixels with the colour while keeping each pixel's own coverage.
        animationView.addValueCallback(new KeyPath(filterName), LottieProperty.COLOR_FILTER, frameInfo ->
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // Alpha maps to 0..100 with integer division, so 0xFF gives 100 and 0x40 gives 25.
        applyOpacityFilter(animationView, filterName, (color >>> 24) * 100 / 255);
    }

    private static void resetOpacity(LottieAnimationView animation) {
        resetOpacityFor(animation, "**");
    }

    private static void resetOpacityFor(LottieAnimationView animation, String key) {
        animation.addValueCallback(new KeyPath(key), LottieProperty.OPACITY, new LottieValueCallback<>(null));
    }

    public static void resetAll(LottieAnimationView animation) {
        resetFor(animation, "**");
    }

    public static void resetFor(LottieAnimationView animation, String key) {
        // Clears the colour filter with a null-valued callback and pins opacity at 100 for this
        // key path.
        animation.addValueCallback(new KeyPath(key), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(null));
        applyOpacityFilter(animation, key, 100);
    }
}
