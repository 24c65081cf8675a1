/*
 * Lists the cities of one province and, on a tap, finishes the host activity with the picked
 * CityEntity under the result extra city. The province travels in the fragment arguments, so
 * newInstance must be used. onCreate reads the province back, and onViewCreated builds a name list
 * in the same order as the city list, so a tapped position maps straight to its city. The close
 * button pops the back stack.
 */
package com.elvelin.framework.main.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities of one province, stacked over MainAddressFragment. A picked city is returned through the
 * activity result, as the located city is.
 */
public class MainAddressCitiesFragment extends Fragment {
    @BindView(R.id.lv) ListView lv;

    GetCitiesRes.Province province;

    public static MainAddressCitiesFragment newInstance(GetCitiesRes.Province province) {
        MainAddressCitiesFragment fragment = new MainAddressCitiesFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable in the arguments, so it survives the fragment being recreated.
        bundle.putSerializable("province", province);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        province = (GetCitiesRes.Province) getArguments().getSerializable("province");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_address_cities, container, false);
        // Binding here fills lv before onViewCreated uses it.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing province or city list becomes an empty list, so the screen shows no rows
        // instead of failing.
        final List<CityEntity> cities = province == null || province.city == null ? new ArrayList<CityEntity>() : province.city;
        // names is built in the order of cities, which keeps list positions aligned with cities
        // for the click handler.
        List<String> names = new ArrayList<>(cities.size());
        for (CityEntity city : cities) {
            names.add(city.city_name);
        }
        lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city", cities.get(position));
                // RESULT_OK with the city extra ends the whole activity, not just this fragment.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @OnClick(R.id.close)
    public void onBack() {
        // Goes back to the fragment below without setting any result.
        getFragmentManager().popBackStack();
    }
}
