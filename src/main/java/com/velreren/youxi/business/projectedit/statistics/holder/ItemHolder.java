/*
 * Fills one row of the statistics list from a JSON item: an icon chosen by the numeric type, a
 * name, a people text and a word-count text. Type 1 or 3 loads a single logo image, while type 2
 * splits the logo into several URLs and draws them combined in a grid. Blank text fields are
 * cleared, so a recycled row does not show the previous item's values.
 */
package com.velreren.youxi.business.projectedit.statistics.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.CircleImageView;
import com.velreren.youxi.business.log.search.SignKeyWordTextView;
import com.velreren.youxi.business.pic.combinebitmap.layout.GridBitmapLayout;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.ext.image.combine.CombineBitmapBuilder;

public class ItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.select_log_image)
    CircleImageView selectLogImage;
    @BindView(R.id.select_log_type_image)
    ImageView selectLogTypeImage;
    @BindView(R.id.select_log_name)
    TextView selectLogName;
    @BindView(R.id.select_log_people)
    TextView selectLogPeople;
    @BindView(R.id.select_update_time)
    SignKeyWordTextView selectUpdateTime;

    /**
     * Context used only to start the combined-bitmap builder in loadImage.
     */
    private Context context;

    public ItemHolder(@NonNull View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
    }

    /**
     * Draws all given URLs into one 180-size grid image with a 3-unit gap in a light grey gap
     * colour. Errors are printed to standard output rather than rethrown, so the row still binds
     * its text.
     */
    private void loadImage(final ImageView imageView, String[] image) {
        try {
            CombineBitmapBuilder.init(context).setLayoutManager(new GridBitmapLayout()).setSize(180).setGap(3).setGapColor(Color.parseColor("#E8E8E8")).setUrls(image).setImageView(imageView).build();
        } catch (Exception e) {
            System.out.println(" Exception == " + e.getMessage());
        }
    }

    public void bindData(JSONObject jsonObject) {
        try {
            // type is read as an Integer and compared with int constants, so a missing type fails
            // on unboxing and falls to the catch below, leaving the rest of the row unchanged.
            Integer type = jsonObject.getInteger("type");
            String title = jsonObject.getString("name");
            String peoples = jsonObject.getString("peoples");
            String wordCountTxt = jsonObject.getString("wordCountTxt");
            String logo = jsonObject.getString("logo");

            // Types other than 1, 2 and 3 touch neither image, so both views keep whatever the
            // previous item bound.
            if (type == 1 || type == 3) {
                selectLogImage.setDrawable(true);
                ImageLoaderUtils.displayImageOrFile(logo, selectLogImage);
                if (type == 1) {
                    selectLogTypeImage.setImageResource(R.mipmap.bianju);
                } else if (type == 3) {
                    selectLogTypeImage.setImageResource(R.mipmap.audio);
                }
            } else if (type == 2) {
                // The logo is a comma-separated URL list for this type; for example "a.jpg,b.jpg"
                // gives a two-element array and a two-tile grid.
                String[] split = logo.split(",");
                selectLogImage.setDrawable(false);
                loadImage(selectLogImage, split);
                selectLogTypeImage.setImageResource(R.mipmap.bianju);
            }

            // Blank values clear the text left from the previous item.
            if (!StringUtils.isBlank(title)) {
                selectLogName.setText(title);
            } else {
                selectLogName.setText("");
            }

            if (!StringUtils.isBlank(peoples)) {
                selectLogPeople.setText(peoples);
            } else {
                selectLogPeople.setText("");
            }

            if (!StringUtils.isBlank(wordCountTxt)) {
                // The visible text gets the "字" suffix, while the sign text is the bare count, so
                // only the number is drawn in the highlight colour.
                selectUpdateTime.setText(wordCountTxt + "字");
                selectUpdateTime.setSignTextColor(Color.parseColor("#67CCEA"));
                selectUpdateTime.setSignText(wordCountTxt);
            } else {
                selectUpdateTime.setText("");
            }

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}
