/*
 * Renders an OrangeStageBasicInfo as an editable form in a RecyclerView and collects the edits
 * back. setAdapterData flattens the object into section titles and content rows. Each row is an
 * anonymous ContentData subclass whose value points at the passed object or one of its Addr
 * fields, so edits change that object in place. Row classes map to view types, layouts and
 * holders, and holders show a row and report taps to the Listener. The host answers through
 * onSelectedData, onSelectedDate or onSelectedAddr keyed by row id; text rows write through a
 * TextWatcher, and getData copies the fields into a new object.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.orange_stage.apply.KeyValue;
import com.elvelin.framework.orange_stage.apply.OrangeStageBasicInfo;
import com.elvelin.framework.util.AppUtils2;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrangeStageBasicInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives taps that need a picker, plus an onDataChanged call after each edit. It may be
     * null, in which case taps do nothing and changes go unreported.
     */
    Listener listener;

    /**
     * Shared by onSelectedDate for writing and by DateContentVH for reading, so the stored date
     * text and the parsed one use the same year-month-day pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public OrangeStageBasicInfoAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * View type codes returned by getItemViewType. Each selects a layout in getResId and a holder
     * in onCreateViewHolder, so all three branches must be kept in step when a type is added.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT_SELECT = 1;
    public static final int TYPE_CONTENT_ADDR = 2;
    public static final int TYPE_CONTENT_DATE = 3;
    public static final int TYPE_CONTENT_INPUT = 4;

    @Override
    public int getItemViewType(int position) {
        // Picks the type from the runtime class of the row, and the anonymous subclasses match
        // through instanceof on their abstract bases. An out-of-range position or an unknown class
        // yields -1.
        Object o = getItem(position);
        if (o instanceof TitleData) {
            return TYPE_TITLE;
        } else if (o instanceof SelectContentData) {
            return TYPE_CONTENT_SELECT;
        } else if (o instanceof AddrContentData) {
            return TYPE_CONTENT_ADDR;
        } else if (o instanceof DateContentData) {
            return TYPE_CONTENT_DATE;
        } else if (o instanceof InputContentData) {
            return TYPE_CONTENT_INPUT;
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, since the RecyclerView adds the view itself; for a type
        // outside 0 to 4 no holder is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId(viewType), parent, false);
        if (viewType == TYPE_TITLE) {
            return new TitleVH(view);
        } else if (viewType == TYPE_CONTENT_SELECT) {
            return new SelectContentVH(view);
        } else if (viewType == TYPE_CONTENT_ADDR) {
            return new AddrContentVH(view);
        } else if (viewType == TYPE_CONTENT_DATE) {
            return new DateContentVH(view);
        } else if (viewType == TYPE_CONTENT_INPUT) {
            return new InputContentVH(view);
        }
        return null;
    }

    private int getResId(int viewType) {
        if (viewType == TYPE_TITLE) {
            return R.layout.item_orange_stage_title;
        } else if (viewType == TYPE_CONTENT_SELECT || viewType == TYPE_CONTENT_ADDR || viewType == TYPE_CONTENT_DATE) {
            return R.layout.item_orange_stage_select_content;
        } else if (viewType == TYPE_CONTENT_INPUT) {
            return R.layout.item_orange_stage_input_content;
        }
        return 0;
    }

    public Object getItem(int pos) {
        // Any exception from the lookup, such as a null list after setAdapterData(null) or an
        // index past the end, becomes a null return, which callers treat as an unknown row.
        try {
            return adapterData.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object o = getItem(position);
        // Binds only when the holder class and the row class agree; any other pairing leaves the
        // holder as it was.
        if (holder instanceof TitleVH && o instanceof TitleData) {
            ((TitleVH) holder).update((TitleData) o);
        } else if (holder instanceof SelectContentVH && o instanceof SelectContentData) {
            ((SelectContentVH) holder).update((SelectContentData) o);
        } else if (holder instanceof AddrContentVH && o instanceof AddrContentData) {
            ((AddrContentVH) holder).update((AddrContentData) o);
        } else if (holder instanceof DateContentVH && o instanceof DateContentData) {
            ((DateContentVH) holder).update((DateContentData) o);
        } else if (holder instanceof InputContentVH && o instanceof InputContentData) {
            ((InputContentVH) holder).update((InputContentData) o);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setAdapterData receives a non-null object, and again after it receives
        // null.
        return adapterData == null ? 0 : adapterData.size();
    }

    public void setAdapterData(OrangeStageBasicInfo data) {
        if (AppUtils2.equalsNullSafe(adapterData, data)) {
            return;
        }
        // The rows built below keep references to data, data.addr and data.companyAddr themselves,
        // so every edit made through the form lands in those objects.
        this.originData = data;
        if (data == null) {
            this.adapterData = null;
        } else {
            // Resulting order by list index: 0 title, 1 to 5 rows with ids 1 to 5, 6 title, 7 to
            // 11 rows with ids 11 to 15, twelve entries in all. The Listener callbacks and getData
            // find rows by id, so ids must not repeat within a row class.
            adapterData = new ArrayList<>();

            adapterData.add(new TitleData("个人基础信息"));
            // Row 1 reads and writes learn, with option keys 10 to 90 in steps of ten. setData
            // stores the whole chosen KeyValue, and a null value object makes the write a no-op.
            adapterData.add(new SelectContentData<OrangeStageBasicInfo>(1, "最高学历", data, null) {
                @Override
                public String getValueStr() {
                    return value == null || value.learn == null ? null : value.learn.value;
                }

                @Override
                public ArrayList<KeyValue> getDataForSelection() {
                    ArrayList<KeyValue> kvList = new ArrayList<>();
                    kvList.add(new KeyValue("10", "研究生"));
                    kvList.add(new KeyValue("20", "大学本科"));
                    kvList.add(new KeyValue("30", "大学专科"));
                    kvList.add(new KeyValue("40", "中专或中技"));
                    kvList.add(new KeyValue("50", "技术学校"));
                    kvList.add(new KeyValue("60", "高中"));
                    kvList.add(new KeyValue("70", "初中"));
                    kvList.add(new KeyValue("80", "小学"));
                    kvList.add(new KeyValue("90", "文盲或半文盲"));
                    return kvList;
                }

                @Override
                public void setData(KeyValue kv) {
                    if (value != null) {
                        value.learn = kv;
                    }
                }
            });

            // Row 2 keeps marriage with keys 0 to 3. Like row 1, it shows the value field of the
            // stored KeyValue and shows nothing while none is set.
            adapterData.add(new SelectContentData<OrangeStageBasicInfo>(2, "婚姻状况", data, null) {
                @Override
                public ArrayList<KeyValue> getDataForSelection() {
                    ArrayList<KeyValue> kvList = new ArrayList<>();
                    kvList.add(new KeyValue("0", "未婚"));
                    kvList.add(new KeyValue("1", "已婚"));
                    kvList.add(new KeyValue("2", "丧偶"));
                    kvList.add(new KeyValue("3", "离异"));
                    return kvList;
                }

                @Override
                public void setData(KeyValue kv) {
                    if (value != null) {
                        value.marriage = kv;
                    }
                }

                @Override
                public String getValueStr() {
                    return value == null || value.marriage == null ? null : value.marriage.value;
                }
            });

            // Row 3 edits data.addr through the address picker. If data.addr is null the row still
            // appears with only its hint, and onSelectedAddr has nothing to write into.
            adapterData.add(new AddrContentData(3, "现住地址", data.addr, "省/市/区县") {
                @Override
                public String getValueStr() {
                    return value == null ? null : value.toPCA();
                }
            });

            // Row 4 edits the same Addr object as row 3, so getData carries the detail text typed
            // here through id 3 rather than through its own id.
            adapterData.add(new InputContentData<OrangeStageBasicInfo.Addr>(4, "", data.addr, "详细地址") {
                @Override
                public void setValueStr(String str) {
                    if (value != null) {
                        value.detailAddr = str;
                    }
                }

                @Override
                public String getValueStr() {
                    return value == null ? null : value.detailAddr;
                }
            });


            // Row 5 keeps residentSituation with keys 1 to 4.
            adapterData.add(new SelectContentData<OrangeStageBasicInfo>(5, "居住情况", data, null) {
                @Override
                public ArrayList<KeyValue> getDataForSelection() {
                    ArrayList<KeyValue> kvList = new ArrayList<>();
                    kvList.add(new KeyValue("1", "自有"));
                    kvList.add(new KeyValue("2", "父母同住"));
                    kvList.add(new KeyValue("3", "租赁"));
                    kvList.add(new KeyValue("4", "其他"));
                    return kvList;
                }

                @Override
                public void setData(KeyValue kv) {
                    if (value != null) {
                        value.residentSituation = kv;
                    }
                }

                @Override
                public String getValueStr() {
                    return value == null || value.residentSituation == null ? null : value.residentSituation.value;
                }
            });

            adapterData.add(new TitleData("工作信息"));


            // Row 11 writes companyName on every keystroke through InputContentVH's watcher.
            adapterData.add(new InputContentData<OrangeStageBasicInfo>(11, "单位名称", data, "请输入您的工作单位名称") {
                @Override
                public void setValueStr(String str) {
                    if (value != null) {
                        value.companyName = str;
                    }
                }

                @Override
                public String getValueStr() {
                    return value == null ? null : value.companyName;
                }
            });

            // Row 12 is the only date row. Its value is the whole data object, and onSelectedDate
            // writes dateWorkInTheCompany on it directly.
            adapterData.add(new DateContentData(12, "入职时间", data, null) {
                @Override
                public String getValueStr() {
                    return value == null ? null : value.dateWorkInTheCompany;
                }
            });


            // Row 13 stores companyTel exactly as typed, with no format check here.
            adapterData.add(new InputContentData<OrangeStageBasicInfo>(13, "公司电话", data, null) {
                @Override
                public void setValueStr(String str) {
                    if (value != null) {
                        value.companyTel = str;
                    }
                }

                @Override
                public String getValueStr() {
                    return value == null ? null : value.companyTel;
                }
            });


            // Rows 14 and 15 repeat the pattern of rows 3 and 4 for data.companyAddr, so the
            // detail typed in row 15 travels with the Addr copied for id 14.
            adapterData.add(new AddrContentData(14, "所在地区", data.companyAddr, "单位所在省/市/区县") {
                @Override
                public String getValueStr() {
                    return value == null ? null : value.toPCA();
                }
            });

            adapterData.add(new InputContentData<OrangeStageBasicInfo.Addr>(15, "", data.companyAddr, "详细地址") {
                @Override
                public void setValueStr(String str) {
                    if (value != null) {
                        value.detailAddr = str;
                    }
                }

                @Override
                public String getValueStr() {
                    return value == null ? null : value.detailAddr;
                }
            });


        }

        // Redraws every row, because the whole list may have been replaced or removed.
        notifyDataSetChanged();
    }

    public OrangeStageBasicInfo getData() {
        // Returns null until rows exist; otherwise it returns a new object whose fields are read
        // from the rows by id.
        if (adapterData == null) return null;
        OrangeStageBasicInfo data = new OrangeStageBasicInfo();
        for (Object o : adapterData) {
            // TitleData rows are skipped. Ids 4 and 15 have no branch because their detail
            // addresses live inside the Addr objects already taken for ids 3 and 14.
            if (o instanceof ContentData) {
                ContentData cd = (ContentData) o;
                if (cd.id == 1) {
                    // The casts rely on the value type chosen for each id in setAdapterData: ids 3
                    // and 14 hold an Addr, and the other handled ids hold the info object itself.
                    // Field references are assigned, so KeyValue and Addr objects are shared with
                    // the source object.
                    data.learn = ((OrangeStageBasicInfo) cd.value).learn;
                } else if (cd.id == 2) {
                    data.marriage = ((OrangeStageBasicInfo) cd.value).marriage;
                } else if (cd.id == 3) {
                    data.addr = (OrangeStageBasicInfo.Addr) cd.value;
                } else if (cd.id == 5) {
                    data.residentSituation = ((OrangeStageBasicInfo) cd.value).residentSituation;
                } else if (cd.id == 11) {
                    data.companyName = ((OrangeStageBasicInfo) cd.value).companyName;
                } else if (cd.id == 12) {
                    data.dateWorkInTheCompany = ((OrangeStageBasicInfo) cd.value).dateWorkInTheCompany;
                } else if (cd.id == 13) {
                    data.companyTel = ((OrangeStageBasicInfo) cd.value).companyTel;
                } else if (cd.id == 14) {
                    data.companyAddr = (OrangeStageBasicInfo.Addr) cd.value;
                }
            }
        }
        return data;
    }

    /**
     * Called by the host with the id it received in Listener.onSelectData and the chosen option.
     * Only SelectContentData rows are searched, and the first one with that id is updated. For
     * example, id 2 is found at index 2, its setData sets marriage, and item 2 is rebound to show
     * the new text. An unknown id changes and reports nothing.
     */
    public void onSelectedData(int id, KeyValue keyValue) {
        if (adapterData != null) {
            for (int i = 0; i < adapterData.size(); i++) {
                Object o = adapterData.get(i);
                if (o instanceof SelectContentData) {
                    SelectContentData cd = (SelectContentData) o;
                    if (cd.id == id) {
                        cd.setData(keyValue);
                        notifyItemChanged(i);
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    public void onSelectedDate(int id, long time) {
        if (adapterData != null) {
            for (int i = 0; i < adapterData.size(); i++) {
                Object o = adapterData.get(i);
                if (o instanceof DateContentData) {
                    DateContentData cd = (DateContentData) o;
                    if (cd.id == id) {
                        // Formats the picked milliseconds with sdf, so the time of day is dropped.
                        // The matched row's value object is used directly, with no null check.
                        cd.value.dateWorkInTheCompany = sdf.format(new Date(time));
                        notifyItemChanged(i);
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Turns each picked level into a KeyValue of its code and name and stores null for a level not
     * given, so passing only a province clears city and area. With a null Addr, nothing is stored,
     * but the row is still refreshed and onDataChanged still fires.
     */
    public void onSelectedAddr(int id, Province province, City city, County county) {
        if (adapterData != null) {
            for (int i = 0; i < adapterData.size(); i++) {
                Object o = adapterData.get(i);
                if (o instanceof AddrContentData) {
                    AddrContentData cd = (AddrContentData) o;
                    if (cd.id == id) {
                        if (cd.value != null) {
                            cd.value.province = province == null ? null : new KeyValue(province.code, province.name);
                            cd.value.city = city == null ? null : new KeyValue(city.code, city.name);
                            cd.value.area = county == null ? null : new KeyValue(county.code, county.name);
                        }
                        notifyItemChanged(i);
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Base of every editable row. id keys the row for callbacks and getData, name is the label,
     * value is the object the row reads and writes, and hint shows whenever the displayed text is
     * empty.
     */
    public static abstract class ContentData<T> implements Serializable {
        int id;
        String name;
        T value;
        String hint;

        public ContentData(int id, String name, T value, String hint) {
            this.id = id;
            this.name = name;
            this.value = value;
            this.hint = hint;
        }

        abstract public String getValueStr();

    }

    /**
     * Rows edited by choosing from a list: getDataForSelection supplies the options when the row
     * is tapped, and setData stores the one the host reports back.
     */
    public static abstract class SelectContentData<T> extends ContentData<T> {

        public SelectContentData(int id, String name, T value, String hint) {
            super(id, name, value, hint);
        }

        abstract public ArrayList<KeyValue> getDataForSelection();

        abstract public void setData(KeyValue kv);
    }

    /**
     * Rows whose value is an Addr filled by onSelectedAddr; subclasses only supply the display
     * text.
     */
    public static abstract class AddrContentData extends ContentData<OrangeStageBasicInfo.Addr> {

        public AddrContentData(int id, String name, OrangeStageBasicInfo.Addr value, String hint) {
            super(id, name, value, hint);
        }

    }

    /**
     * Rows whose value is the whole info object. onSelectedDate writes the date field on it
     * directly, so subclasses only supply the display text.
     */
    public static abstract class DateContentData extends ContentData<OrangeStageBasicInfo> {

        public DateContentData(int id, String name, OrangeStageBasicInfo value, String hint) {
            super(id, name, value, hint);
        }
    }

    /**
     * Rows edited in place with an EditText; setValueStr receives the full text after every
     * change.
     */
    public static abstract class InputContentData<T> extends ContentData<T> {

        public InputContentData(int id, String name, T value, String hint) {
            super(id, name, value, hint);
        }

        public abstract void setValueStr(String kv);
    }


    /**
     * Section heading row. It has no id, so getData and the selection callbacks pass over it.
     */
    public static class TitleData {
        String title;

        public TitleData(String title) {
            this.title = title;
        }
    }

    /**
     * Set on every setAdapterData call that gets past the early return, including to null.
     */
    private OrangeStageBasicInfo originData;
    /**
     * Mixed TitleData and ContentData rows in display order; null means no data has been set.
     */
    private List<Object> adapterData;

    public class TitleVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv)
        TextView tv;

        public TitleVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void update(TitleData titleData) {
            tv.setText(titleData.title);
        }
    }

    public class SelectContentVH extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.value)
        TextView value;

        public SelectContentVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Rebinds the text and replaces the click listener on each bind, so a recycled view acts
         * on the row it now shows. The option list is built anew on every tap.
         */
        public void update(SelectContentData data) {
            name.setText(data.name);
            value.setText(data.getValueStr());
            value.setHint(data.hint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectData(data.name, data.getDataForSelection(), data.id);
                    }
                }
            });
        }
    }


    public class AddrContentVH extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.value)
        TextView value;

        public AddrContentVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * A tap only reports the row id; the host is expected to answer through onSelectedAddr
         * with the same id.
         */
        public void update(AddrContentData data) {
            name.setText(data.name);
            value.setText(data.getValueStr());
            value.setHint(data.hint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectAddr(data.id);
                    }
                }
            });
        }
    }

    public class InputContentVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.value)
        EditText value;


        /**
         * The watcher currently attached to value, kept so the next bind can detach it.
         */
        SimpleTextWatcher textWatcher;

        public InputContentVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void update(InputContentData data) {
            name.setText(data.name);
            // Detaching before setText stops the old watcher from firing on the new text. On a
            // recycled view it would otherwise write this row's text into the previous row's data
            // and raise onDataChanged.
            if (textWatcher != null) {
                value.removeTextChangedListener(textWatcher);
            }
            value.setText(data.getValueStr());
            value.setHint(data.hint);
            // Attached only after the text and hint are set, so filling the field on bind does not
            // count as an edit. From then on every change, including clearing the field, goes
            // through setValueStr.
            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    data.setValueStr(s.toString());
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            };
            value.addTextChangedListener(textWatcher);
        }

    }

    public class DateContentVH extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.value)
        TextView value;

        public DateContentVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void update(DateContentData data) {
            name.setText(data.name);
            value.setText(data.getValueStr());
            value.setHint(data.hint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A missing or unparsable date leaves d at 0, and the picker then opens at
                        // the current time. For example, empty dateWorkInTheCompany text makes
                        // parse throw. A null value object ends up the same way, because any
                        // exception is caught.
                        long d = 0;
                        try {
                            d = sdf.parse(data.value.dateWorkInTheCompany).getTime();
                        } catch (Exception e) {
                        }
                        if (d == 0) {
                            d = System.currentTimeMillis();
                        }
                        listener.onSelectDate(d, data.id);
                    }
                }
            });
        }
    }

    /**
     * Callbacks to the hosting screen. The three onSelect methods ask it to show a picker and pass
     * the row id it must hand back to the matching onSelected method; onDataChanged follows each
     * change made through the form.
     */
    public interface Listener {
        void onSelectData(String name, ArrayList<KeyValue> os, int id);

        void onSelectAddr(int id);

        void onSelectDate(long date, int id);

        void onDataChanged();
    }
}
