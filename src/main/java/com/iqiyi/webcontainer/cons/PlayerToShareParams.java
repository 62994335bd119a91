/*
 * Carries the arguments of one share or plugin request: the action is fixed in the constructor and
 * every other field is filled by setters, so a receiver reads only what the sender set. Fields
 * never set stay null, or false for shareEnabled. The two nested interfaces let the receiver
 * report back, one with a success flag and a long duration, the other with an enabled flag.
 */
package com.iqiyi.webcontainer.cons;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.SNSType;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class PlayerToShareParams
{
    /**
     * Final and assigned only in the constructor, so one instance serves one action; a null passed
     * in is kept as is.
     */
    private final ACTION action;

    /**
     * Six request kinds; inserting a new one before the end shifts the ordinals of those after it.
     */
    public enum ACTION
    {
        SHOW_SHARE_FOR_COMMONWEBVIEW,
        SHARE_TO_WX,
        SHARE_PLUGINIDATAS,
        SHARE_LOADPLUGIN,
        SHARE_PLUGINENABLE,
        SHOW_SHARE_FOR_COMMONWEBVIEW_OTHER,
    }

    public PlayerToShareParams(ACTION action)
    {
        this.action = action;
    }

    public ACTION getAction()
    {
        return action;
    }

    public TextView getTitleView()
    {
        return titleView;
    }
    private TextView titleView;
    public Context getContext()
    {
        return context;
    }
    private Context context;
    public Handler getHandler()
    {
        return handler;
    }
    private Handler handler;

    public IPluginEnableCallback getPluginEnableCallback()
    {
        return pluginEnableCallback;
    }
    private IPluginEnableCallback pluginEnableCallback;
    public View getAnchorView()
    {
        return anchorView;
    }
    private View anchorView;
    public ShareBean getShareBean()
    {
        return shareBean;
    }
    private ShareBean shareBean;
    public SNSType.SNSBIND_TYPE getBindType()
    {
        return bindType;
    }
    private SNSType.SNSBIND_TYPE bindType;
    public SNSType getSnsType()
    {
        return snsType;
    }
    private SNSType snsType;
    public Uri getUri()
    {
        return uri;
    }
    private Uri uri;
    public IPluginDatas getPluginDatasCallback()
    {
        return pluginDatasCallback;
    }
    private IPluginDatas pluginDatasCallback;

    /**
     * Defaults to false until setShareEnabled(true) is called.
     */
    public boolean isShareEnabled()
    {
        return shareEnabled;
    }
    private boolean shareEnabled;

    public void setTitleView(TextView titleView)
    {
        this.titleView = titleView;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void setShareEnabled(boolean shareEnabled)
    {
        this.shareEnabled = shareEnabled;
    }

    public void setPluginEnableCallback(
            IPluginEnableCallback pluginEnableCallback)
    {
        this.pluginEnableCallback = pluginEnableCallback;
    }

    public void setAnchorView(View anchorView)
    {
        this.anchorView = anchorView;
    }

    public void setShareBean(ShareBean shareBean)
    {
        this.shareBean = shareBean;
    }

    public void setBindType(SNSType.SNSBIND_TYPE bindType)
    {
        this.bindType = bindType;
    }

    public void setSnsType(SNSType snsType)
    {
        this.snsType = snsType;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public void setPluginDatasCallback(IPluginDatas pluginDatasCallback)
    {
        this.pluginDatasCallback = pluginDatasCallback;
    }

    /**
     * Callback for a result carrying a success flag and a long duration; the receiver is whatever
     * setPluginDatasCallback stored.
     */
    public interface IPluginDatas
    {
        void pluginDatas(boolean success, long duration);
    }
    /**
     * Single-method callback for an enabled flag, stored through setPluginEnableCallback.
     */
    public interface IPluginEnableCallback
    {
        void pluginEnable(boolean enable);
    }
}
