// Stand-in for the smarttop address selector library (not served). The real library ships a database of every
// region of China; this stand-in carries only a small table of administrative division codes (GB/T 2260, six
// digits: province XX0000, city XXYY00, county XXYYZZ) and no streets. Every province in it has at least one city
// and every city at least one county.
package com.smarttop.library.widget;

import java.util.ArrayList;
import java.util.List;

class AddressTable {

    private static final String[] ROWS = {
            "110000 北京市", "110100 市辖区",
            "110101 东城区", "110102 西城区", "110105 朝阳区", "110106 丰台区", "110107 石景山区", "110108 海淀区",
            "110109 门头沟区", "110111 房山区", "110112 通州区", "110113 顺义区", "110114 昌平区", "110115 大兴区",
            "110116 怀柔区", "110117 平谷区", "110118 密云区", "110119 延庆区",
            "310000 上海市", "310100 市辖区",
            "310101 黄浦区", "310104 徐汇区", "310105 长宁区", "310106 静安区", "310107 普陀区", "310109 虹口区",
            "310110 杨浦区", "310112 闵行区", "310113 宝山区", "310114 嘉定区", "310115 浦东新区", "310116 金山区",
            "310117 松江区", "310118 青浦区", "310120 奉贤区", "310151 崇明区",
            "330000 浙江省", "330100 杭州市",
            "330102 上城区", "330105 拱墅区", "330106 西湖区", "330108 滨江区", "330109 萧山区", "330110 余杭区",
            "440000 广东省", "440100 广州市",
            "440103 荔湾区", "440104 越秀区", "440105 海珠区", "440106 天河区", "440111 白云区", "440112 黄埔区",
            "440113 番禺区", "440114 花都区", "440115 南沙区", "440117 从化区", "440118 增城区",
            "440300 深圳市",
            "440303 罗湖区", "440304 福田区", "440305 南山区", "440306 宝安区", "440307 龙岗区", "440308 盐田区",
            "440309 龙华区", "440310 坪山区", "440311 光明区",
    };

    private AddressTable() {
    }

    static String[] code(String row) {
        int space = row.indexOf(' ');
        return new String[]{row.substring(0, space), row.substring(space + 1)};
    }

    static List<String[]> provinces() {
        List<String[]> out = new ArrayList<>();
        for (String row : ROWS) {
            String[] entry = code(row);
            if (entry[0].endsWith("0000")) {
                out.add(entry);
            }
        }
        return out;
    }

    static List<String[]> cities(String provinceCode) {
        List<String[]> out = new ArrayList<>();
        for (String row : ROWS) {
            String[] entry = code(row);
            String c = entry[0];
            if (c.endsWith("00") && !c.endsWith("0000") && c.startsWith(provinceCode.substring(0, 2))) {
                out.add(entry);
            }
        }
        return out;
    }

    static List<String[]> counties(String cityCode) {
        List<String[]> out = new ArrayList<>();
        for (String row : ROWS) {
            String[] entry = code(row);
            String c = entry[0];
            if (!c.endsWith("00") && c.startsWith(cityCode.substring(0, 4))) {
                out.add(entry);
            }
        }
        return out;
    }

    /** No street table: the choice ends at the county. */
    static List<String[]> streets(String countyCode) {
        return new ArrayList<>();
    }
}
