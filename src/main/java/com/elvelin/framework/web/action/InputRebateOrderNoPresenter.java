/*
 * Sends an order number to the data source together with the seller id read when the presenter was
 * built, and routes a successful reply back to the view through the static SubmitCallback. The
 * constructor registers the presenter with its view, so building it is enough to wire the pair.
 * subscribe and unsubscribe do nothing.
 */
package com.elvelin.framework.web.action;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.SubmitTaobaoOrderNoRequest;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.UserSessionHelper;

/**
 * Hands in the Taobao order number of a rebate order for the seller who was logged in when this
 * presenter was built.
 */
public class InputRebateOrderNoPresenter implements InputRebateOrderNoContract.Presenter {

	InputRebateOrderNoContract.View view;
	CompositeDataSource dataSource;
	UserEntity userEntity;

	public InputRebateOrderNoPresenter(InputRebateOrderNoContract.View view, CompositeDataSource dataSource) {
		this.view = view;
		view.setPresenter(this);
		this.dataSource = dataSource;
		userEntity = UserSessionHelper.getUser();
	}

	@Override
	public void subscribe() {

	}

	@Override
	public void unsubscribe() {

	}

	@Override
	public void submitOrderNo(String orderNo) {
		// Request code 1 and the view go to BaseCallback. Only onSuccess is overridden below, so
		// failures follow whatever BaseCallback does.
		dataSource.submitTaoBaoOrderNo(new SubmitTaobaoOrderNoRequest(userEntity.getSeller_id(), orderNo), new SubmitCallback(view, 1));
	}

	public static class SubmitCallback extends BaseCallback<SubmitTaobaoOrderNoResponse, InputRebateOrderNoContract.View> {
		public SubmitCallback(InputRebateOrderNoContract.View view, int requestCode) {
			super(view, requestCode);
		}

		@Override
		public void onSuccess(SubmitTaobaoOrderNoResponse response) {
			getView().onSubmitResult(response);
		}
	}
}
