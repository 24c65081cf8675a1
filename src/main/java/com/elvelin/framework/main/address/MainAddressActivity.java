/*
 * Hosts the address picker and stacks its sub-screens. onCreate places MainAddressFragment in the
 * content frame. That fragment calls back into showCites or showSearchView to slide a cities or
 * search fragment over the list. Each of those methods adds its fragment to the same container
 * with slide animations and puts the transaction on the back stack, so Back pops it and shows the
 * list again. Before adding, each method looks for a fragment tagged with the class's canonical
 * name and skips the add when one is already present.
 */
package com.elvelin.framework.main.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainAddressActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        // The main list goes into R.id.contentFrame. The cities and search fragments are later
        // added to this same container.
        addFragmentIfNotExist(new FragmentFactory(MainAddressFragment.class), R.id.contentFrame);
    }


    public void showCites(GetCitiesRes.Province province) {
        if (getSupportFragmentManager().findFragmentByTag(MainAddressCitiesFragment.class.getCanonicalName()) == null) {
            MainAddressCitiesFragment fragment = MainAddressCitiesFragment.newInstance(province);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so the same slide also
            // plays when Back pops this fragment.
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out);
            transaction.add(R.id.contentFrame, fragment, fragment.getClass().getName());
            // Because the transaction is on the back stack, Back removes only this fragment and
            // leaves the list and the activity in place.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    public void showSearchView(List<GetCitiesRes.ProvinceList> originalProvinces) {
        if (getSupportFragmentManager().findFragmentByTag(MainAddressSearchFragment.class.getCanonicalName()) == null) {
            // The cast needs an ArrayList. MainAddressAdapter.getOriginalProvinces builds one with
            // new ArrayList, or returns null, which the cast passes through unchanged.
            MainAddressSearchFragment fragment = MainAddressSearchFragment.newInstance((ArrayList<GetCitiesRes.ProvinceList>) originalProvinces);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out);
            transaction.add(R.id.contentFrame, fragment, fragment.getClass().getName());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
