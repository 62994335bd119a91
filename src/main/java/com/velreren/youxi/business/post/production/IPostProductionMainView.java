/*
 * Method-less view interface used by PostProductionMainActivity and PostProductionMainPresenter.
 */
package com.velreren.youxi.business.post.production;

public interface IPostProductionMainView {

}
