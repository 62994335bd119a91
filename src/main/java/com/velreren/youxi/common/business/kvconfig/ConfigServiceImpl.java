/*
 * Stores config entries as TBConfigBean rows in the tb_config table through a shared DBTbOperator.
 * Writes first look up the key, so an existing row is updated instead of duplicated. The
 * user-suffixed variants build key_userId and delegate to the plain methods. pushToServer gathers
 * the user id, the chosen or current project and the user's export-name setting, posts them
 * asynchronously, and then runs the success runnable or shows a toast.
 */
package com.velreren.youxi.common.business.kvconfig;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.List;

public class ConfigServiceImpl implements ConfigService{

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ConfigService instance;
    private DBTbOperator dbOperator;

    public ConfigServiceImpl() {
        dbOperator = DBTbOperator.getInstance();
    }

    public static ConfigService getInstance() {
        if (instance == null) {
            instance = new ConfigServiceImpl();
        }
        return instance;
    }

    @Override
    public void addConfig(String key, String value) {
        LogUtils2.log("add config: key="+key+",value="+value);
        // Looking the key up first hands saveOrUpdate the existing row when one matches; a fresh
        // bean with only the key set is built only when none matches.
        TBConfigBean configBean = getConfig(key);
        if (configBean == null) {
            configBean = new TBConfigBean();
            configBean.setKey(key);
        }
        configBean.setValue(value);
        dbOperator.saveOrUpdate(configBean);
    }

    @Override
    public void addConfigWithUserIdSuffix(String key, String value) {
        // Example: key export_show_user_name with user id 42 is stored under
        // export_show_user_name_42.
        addConfig(key+"_"+ LoginManager.getUserId(), value);
    }

    @Override
    public void clearConfig(String key) {
        LogUtils2.log("clear config: key="+key);
        // Deletes every row whose key matches, not just the first, so duplicate rows are all
        // removed.
        String sql = "delete from tb_config where key = '"+escapeSql(key)+"'";
        dbOperator.delBySql(sql);
    }

    @Override
    public void clearConfigWithUserIdSuffix(String key) {
        clearConfig(key+"_"+LoginManager.getUserId());
    }

    @Override
    public TBConfigBean getConfig(String key) {
        String sql = "select * from tb_config where key = '"+escapeSql(key)+"'";
        // When several rows share the key, only the first one returned is used. A null or empty
        // result gives null.
        List<TBConfigBean> result = dbOperator.findBySql(TBConfigBean.class, sql);
        if (result != null && result.size() > 0) {
            LogUtils2.log("get config: key="+key+"value="+result.get(0).getValue());
            return result.get(0);
        }
        LogUtils2.log("get config null: key="+key);
        return null;
    }

    // 转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public TBConfigBean getConfigWithUserIdSuffix(String key) {
        return getConfig(key+"_"+LoginManager.getUserId());
    }

    @Override
    public void pushToServer(final AppProject appProject, final Runnable success) {
        // Needs a logged-in user, since the user id is read straight off getLoginedUser().
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        // An explicitly passed project takes priority. Otherwise the current project is sent if
        // there is one. With neither, the request goes out without curProjectId.
        if(appProject!=null){
            AppConfig.userId = String.valueOf(appProject.getId());
            params.add("curProjectId", AppConfig.userId);
        } else {
            if(ProjectServiceImpl.getInstance().getCurrentProject()!=null){
                AppConfig.userId = ProjectServiceImpl.getInstance().getCurrentProjectId();
                params.add("curProjectId", String.valueOf(ProjectServiceImpl.getInstance().getCurrentProject().getId()));
            }
        }
        //导出展示维度
        TBConfigBean exportShowConfig = getConfigWithUserIdSuffix(ConfigKeys.EXPORT_SHOW_USER_NAME_KEY);
        // exportName is sent only when the current user has a stored value for it.
        if (exportShowConfig != null) {
            params.add("exportName", exportShowConfig.getValue());
        }
        // The post is asynchronous, so this method returns before either callback runs, and the
        // outcome reaches the caller only through success or a toast.
        HttpClient2.getInstance().post(ApiEndpoints.SAVE_CONFIG_URL, params, new HttpResponseHandler<CommonBean>(){

            @Override
            public void onSuccess(final CommonBean result) {
                // A response that arrives but is null or has a non-success code shows the
                // save-failure message; success runs only on a successful code.
                if(result!=null && result.isSuccessful()){
                    success.run();
                } else{
                    ToastUtils.showCommonBeanError(result, R.string.save_curr_project_fail);
                }
            }

            @Override
            public void onFailure(int stateCode, String resultContent) {
                // On a transport failure the toast depends on the caller: save-failure text when a
                // project was passed in, the generic no-response tip otherwise.
                if(appProject!=null){
                    ToastUtils.showResourceTip(R.string.save_curr_project_fail);
                }else{
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                }
            }
        });
    }
}
