/*
 * Lets the user pick one or more features from a grid in the account-info flow. initData asks the
 * presenter for the account's features, and onGotFeatures merges that list with the selections
 * saved in the activity's accountInfoData before handing it to the adapter. The activity's next
 * button is enabled only while at least one feature is checked, and this is recomputed on every
 * check change. onSaveInfo writes the selected names back to accountInfoData.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateAccountFeatureFragment extends BaseMvpFragment implements UpdateAccountInfoContract.FeatureView {

	@BindView(R.id.features)
	GridView features;

	UpdateAccountInfoContract.Presenter mPresenter;

	@Override
	public void setPresenter(UpdateAccountInfoContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public UpdateAccountInfoContract.Presenter getPresenter() {
		return mPresenter;
	}

	/**
	 * Created in initView and read by onGotFeatures and onSaveInfo, so initView must run before
	 * either.
	 */
	FeaturesAdapter adapter;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_update_account_feature, container, false);
		ButterKnife.bind(this, root);

		initView();
		initData();

		return root;
	}

	private void initData() {
		if(getActivity() instanceof UpdateAccountInfoActivity){
			mPresenter.getFeatures(((UpdateAccountInfoActivity) getActivity()).accountInfoData.accountId);
		}
	}

	private void initView() {
		adapter = new FeaturesAdapter();
		adapter.setOnCheckChangedListener(new FeaturesAdapter.OnCheckChangedListener() {
			@Override
			public void onCheckChanged() {
				// Stops at the first checked feature; an empty or null list disables next.
				boolean selected = false;
				if(adapter.mData!=null){
					for(Feature feature:adapter.mData){
						if(feature.checked){
							selected = true;break;
						}
					}
				}
				((UpdateAccountInfoActivity) getActivity()).setNextable(selected);
			}
		});
		features.setAdapter(adapter);

		((UpdateAccountInfoActivity) getActivity()).setNextable(false);

		ZigZagAnimation zigZagAnimation = new ZigZagAnimation();
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

		// Each grid item fades in while ZigZagAnimation runs, for 500ms after a 500ms offset;
		// fillBefore keeps items in the starting state, alpha 0, during the offset.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(zigZagAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(500);
		animationSet.setStartOffset(500);
		animationSet.setFillEnabled(true);
		animationSet.setFillBefore(true);

		// A delay of 0.1 staggers each child by 0.1 × 500ms = 50ms after the one before.
		LayoutAnimationController controller = new LayoutAnimationController(animationSet,0.1f);
		features.setLayoutAnimation(controller);
	}

	@Override
	public void onUpdateSuccess() {
		if(getActivity()==null)return;
		getActivity().finish();
	}

	public void onFinish() {
		getActivity().finish();
	}

	public static UpdateAccountFeatureFragment newInstance() {
		return new UpdateAccountFeatureFragment();
	}

	@Override
	public void onGotFeatures(List<Feature> list) {
		List<Feature> data = null;
		boolean selected = false;
		if(list!=null) {
			data = new ArrayList<>(list.size());
			// LinkedHashMap keeps the server order; a duplicate name replaces the earlier entry's
			// value but keeps its first position.
			Map<String, Feature> map = new LinkedHashMap<>(list.size());
			for (Feature feature : list) {
				// Every entry starts unchecked, and the last constructor argument is true only for
				// the entry named 其他.
				map.put(feature.name, new Feature(feature.name, feature.img, false,"其他".equals(feature.name)));
			}
			List<String> var = ((UpdateAccountInfoActivity) getActivity()).accountInfoData.feature;
			if (var != null) {
				// Example: server list [A, B, 其他] and saved [B, X] check B and rename 其他 to X,
				// giving [A, B, X] with B and X checked. The map key stays 其他, so a second unknown
				// saved name renames the same entry again.
				for (String other : var) {
					if (map.containsKey(other)) {
						map.get(other).checked = true;
					} else {
						// a saved feature not in the list takes over the "other" entry
						if (map.containsKey("其他")) {
							Feature next = map.get("其他");
							next.name = other;
							next.checked = true;
						}
					}
				}
			}
			for (Feature feature : map.values()) {
				data.add(feature);
				if (feature.checked) selected = true;
			}
		}
		((UpdateAccountInfoActivity) getActivity()).setNextable(selected);
		adapter.setDate(data);
	}

	@Override
	public boolean onSaveInfo(boolean pray) {
		if(getActivity() instanceof UpdateAccountInfoActivity){
			List<String> selectedFeatures = adapter.getSelectedFeatures();
			// An empty selection is rejected whether or not pray asks for the prompt.
			if(selectedFeatures==null||selectedFeatures.size()==0){
				if(pray)showMsg("请选择您的特质");
				return false;
			}
			((UpdateAccountInfoActivity) getActivity()).accountInfoData.feature = selectedFeatures;
		}
		return true;
	}
}
