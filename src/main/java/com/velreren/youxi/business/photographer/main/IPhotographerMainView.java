package com.velreren.youxi.business.photographer.main;

/**
 * 摄影师主页面
 */

public interface IPhotographerMainView {

}
