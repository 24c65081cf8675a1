/*
 * Filters the cities of every province by the typed text and returns a tapped city through the
 * activity result under city. The provinces arrive in the fragment arguments through newInstance.
 * Each edit calls search, which refills results and names together in the same order. Because the
 * adapter shows names, a tapped position indexes results directly.
 */
package com.elvelin.framework.main.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
 * Searches the cities of all provinces by name. A picked city is returned through the activity
 * result.
 */
public class MainAddressSearchFragment extends Fragment {
    @BindView(R.id.edit) EditText edit;
    @BindView(R.id.lv) ListView lv;

    ArrayList<GetCitiesRes.ProvinceList> provinces;
    /**
     * Runs parallel to names, so entry i of each list is the same city. Only search rebuilds the
     * two lists.
     */
    final List<CityEntity> results = new ArrayList<>();
    /**
     * The adapter is built on this very list, so clearing and refilling it in place, then calling
     * notifyDataSetChanged, updates the screen.
     */
    final List<String> names = new ArrayList<>();
    /**
     * Created in onViewCreated before the text watcher is added, so search always finds it set.
     */
    ArrayAdapter<String> adapter;

    public static MainAddressSearchFragment newInstance(ArrayList<GetCitiesRes.ProvinceList> provinces) {
        MainAddressSearchFragment fragment = new MainAddressSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("provinces", provinces);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the list stored by newInstance. search skips the loop when this is null.
        provinces = (ArrayList<GetCitiesRes.ProvinceList>) getArguments().getSerializable("provinces");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_address_search, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city", results.get(position));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed, so a key of only spaces counts as empty
                // and clears the list.
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        // Both lists are cleared even for an empty key, so an empty box shows no results.
        results.clear();
        names.clear();
        if (key.length() > 0 && provinces != null) {
            for (GetCitiesRes.ProvinceList provinceList : provinces) {
                // Null province or city lists are skipped rather than failing the search.
                if (provinceList.province == null) continue;
                for (GetCitiesRes.Province province : provinceList.province) {
                    if (province.city == null) continue;
                    for (CityEntity city : province.city) {
                        // A case-sensitive substring test. For example, the key "an" matches
                        // "Xian" but not "Anyang".
                        if (city.city_name != null && city.city_name.contains(key)) {
                            // A city listed twice in the data is added twice; nothing removes
                            // repeats.
                            results.add(city);
                            names.add(city.city_name);
                        }
                    }
                }
            }
        }
        // Runs after every search, including an empty one, so stale rows disappear.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.close)
    public void onBack() {
        // Goes back without setting any result.
        getFragmentManager().popBackStack();
    }
}
