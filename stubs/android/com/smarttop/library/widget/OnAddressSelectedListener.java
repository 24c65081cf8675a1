// Stand-in for the smarttop address selector library (not served): told the chosen address once the last level
// that has entries is picked (the levels below it are null).
package com.smarttop.library.widget;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

public interface OnAddressSelectedListener {

    void onAddressSelected(Province province, City city, County county, Street street);
}
