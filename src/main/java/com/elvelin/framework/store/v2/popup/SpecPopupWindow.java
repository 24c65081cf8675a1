/*
 * Shows a popup with two single-choice grids of filter options, one for business categories and
 * one for business hours, read from a shared LiveData of DicDataResponse. Each entity carries two
 * flags: selected is the applied choice and checked is the pending edit. When data arrives,
 * checked is copied from selected and the grids are rebuilt. A click on a cell changes checked
 * only. The complete button copies checked back to selected and hands the response to the dismiss
 * listener, while any other dismissal passes null.
 */
package com.elvelin.framework.store.v2.popup;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.store.v2.response.DicDataResponse;
import com.elvelin.framework.store.v2.response.entity.SpecEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class SpecPopupWindow extends PopupWindow {

   @BindView(R.id.spec_layout) GridLayout spec_layout;
   @BindView(R.id.time_layout) GridLayout time_layout;
   @BindView(R.id.complete) TextView complete;

   private Context context;
   private OnDismissListener onDismissListener;
   /**
    * Last value delivered by data; complete edits its entities in place, so the change is seen by
    * every holder of that object.
    */
   private DicDataResponse response;
   private MutableLiveData<DicDataResponse> data;
   private Observer observer;

   public interface OnDismissListener {
      void onDismiss(DicDataResponse response);
   }

   /**
    * height is subtracted from the screen height, e.g. a 1920 px screen and height 300 give a 1620
    * px popup.
    */
   public SpecPopupWindow(Context context, MutableLiveData<DicDataResponse> data, int height) {
      super(context);
      this.context = context;
      View view = LayoutInflater.from(context).inflate(R.layout.popup_store_v2_near_store_spec, null);
      setContentView(view);
      ButterKnife.bind(this, view);
      setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      setHeight(AppUtils.getScreenSize()[1] - height);
      // With a background set, outside touches and the back key can dismiss the window through
      // dismiss(), which this class overrides.
      setBackgroundDrawable(new BitmapDrawable());
      setFocusable(true);
      setOutsideTouchable(true);
      this.data = data;
      observer = new Observer() {
         @Override
         public void onChanged(@Nullable Object o) {
            handleResponse((DicDataResponse) o);
         }

         public void handleResponse(@Nullable DicDataResponse o) {
            response = o;
            if (response != null && response.Data != null) {
               // Start editing from the currently applied selection
               if (response.Data.Business_Category != null && response.Data.Business_Category.size() > 0) {
                  for (int i = 0; i < response.Data.Business_Category.size(); i++) {
                     response.Data.Business_Category.get(i).checked = response.Data.Business_Category.get(i).selected;
                  }
                  init(spec_layout, response.Data.Business_Category);
               }

               if (response.Data.Business_Hours != null && response.Data.Business_Hours.size() > 0) {
                  for (int i = 0; i < response.Data.Business_Hours.size(); i++) {
                     response.Data.Business_Hours.get(i).checked = response.Data.Business_Hours.get(i).selected;
                  }
                  init(time_layout, response.Data.Business_Hours);
               }
            }
         }
      };
      data.observeForever(observer);
   }

   @Override
   public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
      // dismiss removes the observer, so adding it again here makes LiveData deliver its current
      // value and resets checked from selected each time the popup opens.
      data.observeForever(observer);
      super.showAsDropDown(anchor, xoff, yoff, gravity);
   }

   @Override
   public void showAtLocation(View parent, int gravity, int x, int y) {
      data.observeForever(observer);
      super.showAtLocation(parent, gravity, x, y);
   }

   /**
    * Clears and rebuilds every cell on each call, so a click's new state shows through the redraw
    * from the checked flags.
    */
   private void init(GridLayout layout, List<SpecEntity> lists) {
      if (lists == null || lists.size() == 0) {
         return;
      }

      layout.removeAllViews();
      int width = AppUtils.getScreenSize()[0];
      float density = AppUtils.getDensity();

      for (int i = 0; i < lists.size(); i++) {
         int position = i;
         View item = LayoutInflater.from(context).inflate(R.layout.popup_store_v2_near_store_grid_item, null);
         GridLayout.LayoutParams params = new GridLayout.LayoutParams();
         // The cast applies before the division: a 1080 px width at density 3 gives (1080 - 24) /
         // 3 = 352 px per cell, and the 38 dp height gives 114 px.
         params.width = (int) (width - 8 * density) / 3;
         params.height = (int) (38 * density);
         params.setGravity(Gravity.CENTER);
         SpecEntity spec = lists.get(position);
         CheckBox check = (CheckBox) item.findViewById(R.id.name);
         check.setChecked(spec.checked);
         check.setText(spec.Key);

         check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               checkPosition(layout, lists, position);
            }
         });

         layout.addView(item, params);
      }
   }

   /**
    * Makes the list single-choice with toggle. With item 0 checked, a click on item 2 leaves only
    * item 2 checked, and a second click on item 2 leaves none checked.
    */
   private void checkPosition(GridLayout layout, List<SpecEntity> lists, int position) {
      for (int i = 0; i < lists.size(); i++) {
         if (i != position) {
            lists.get(i).checked = false;
         }
      }

      lists.get(position).checked = !lists.get(position).checked;
      init(layout, lists);
   }

   @OnClick(R.id.complete)
   public void complete() {
      // Nothing to apply until data has delivered a value, so the popup stays open.
      if (response == null || response.Data == null) {
         return;
      }

      if (response.Data.Business_Category != null && response.Data.Business_Category.size() > 0) {
         for (int i = 0; i < response.Data.Business_Category.size(); i++) {
            response.Data.Business_Category.get(i).selected = response.Data.Business_Category.get(i).checked;
         }
      }

      if (response.Data.Business_Hours != null && response.Data.Business_Hours.size() > 0) {
         for (int i = 0; i < response.Data.Business_Hours.size(); i++) {
            response.Data.Business_Hours.get(i).selected = response.Data.Business_Hours.get(i).checked;
         }
      }

      dismiss(response);
   }

   @OnClick(R.id.transparent_layout)
   public void transparent_layout() {
      dismiss();
   }

   /**
    * Sends the framework's own dismiss calls through dismiss(null), so the observer is removed and
    * the listener is told the edit was cancelled.
    */
   @Override
   public void dismiss() {
      dismiss(null);
   }

   /**
    * On cancel the checked flags stay on the entities, but the next show overwrites them from
    * selected.
    */
   public void dismiss(DicDataResponse obj) {
      data.removeObserver(observer);
      super.dismiss();
      if (onDismissListener != null) {
         onDismissListener.onDismiss(obj);
      }
   }

   /**
    * Overloads rather than overrides PopupWindow's setter, because it takes this class's own
    * OnDismissListener type.
    */
   public void setOnDismissListener(OnDismissListener onDismissListener) {
      this.onDismissListener = onDismissListener;
   }
}
