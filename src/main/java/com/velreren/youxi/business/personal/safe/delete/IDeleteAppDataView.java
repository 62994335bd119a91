package com.velreren.youxi.business.personal.safe.delete;

/**
 * 功能描述:删除APP数据界面的View接口
 */

public interface IDeleteAppDataView {

}
