/*
 * Attaches each view field of CountItemViewHolder to its view in the row layout, and clears the
 * fields again on unbind. ButterKnife.bind in the holder's constructor reaches this class by its
 * name. The constructor looks up every id with Utils.findRequiredViewAsType, which throws with the
 * quoted field name when a view is missing or has another type.
 */
package com.velreren.youxi.business.log.search.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.CircleImageView;
import com.velreren.youxi.business.log.search.SignKeyWordTextView;

public class CountItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null marks the bindings as cleared.
     */
    private CountItemViewHolder target;

    @UiThread
    public CountItemViewHolder_ViewBinding(CountItemViewHolder target, View source) {
        this.target = target;

        // For every lookup, the id, the field name in the message and the expected class must
        // match the holder's @BindView field.
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'constraintLayout'", ConstraintLayout.class);
        target.selectLogImage = Utils.findRequiredViewAsType(source, R.id.select_log_image, "field 'selectLogImage'", CircleImageView.class);
        target.selectLogName = Utils.findRequiredViewAsType(source, R.id.select_log_name, "field 'selectLogName'", SignKeyWordTextView.class);
        target.selectLogType = Utils.findRequiredViewAsType(source, R.id.select_log_type, "field 'selectLogType'", TextView.class);
        target.selectLogUser = Utils.findRequiredViewAsType(source, R.id.select_log_user, "field 'selectLogUser'", TextView.class);
        target.selectPeopleCount = Utils.findRequiredViewAsType(source, R.id.select_people_count, "field 'selectPeopleCount'", TextView.class);
        target.selectLogPeople = Utils.findRequiredViewAsType(source, R.id.select_log_people, "field 'selectLogPeople'", SignKeyWordTextView.class);
        target.selectLogInfo = Utils.findRequiredViewAsType(source, R.id.select_log_info, "field 'selectLogInfo'", SignKeyWordTextView.class);
        target.selectLogId = Utils.findRequiredViewAsType(source, R.id.select_log_id, "field 'selectLogId'", TextView.class);
        target.updateTime = Utils.findRequiredViewAsType(source, R.id.select_update_time, "field 'updateTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CountItemViewHolder target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields makes the holder drop its references to the row's views.
        target.constraintLayout = null;
        target.selectLogImage = null;
        target.selectLogName = null;
        target.selectLogType = null;
        target.selectLogUser = null;
        target.selectPeopleCount = null;
        target.selectLogPeople = null;
        target.selectLogInfo = null;
        target.selectLogId = null;
        target.updateTime = null;
    }
}
