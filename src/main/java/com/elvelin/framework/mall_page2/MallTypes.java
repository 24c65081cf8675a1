/*
 * Maps mall page section type names to the attribute ids each section accepts and to integer item
 * view types. A static table built once at class load pairs each type name with a container.
 * containsTypeAttr looks up that container and asks it whether an attribute id belongs. getTypeId
 * resolves a type name, and for reserved ads also the attribute id, to a view type. An unknown
 * type gives false and -1 respectively.
 */
package com.elvelin.framework.mall_page2;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import com.elvelin.framework.index.model.AdapterItemType;

import java.util.Arrays;

public class MallTypes {
    /**
     * Filled only by the static block below; get returns null for a type that is not listed, and
     * containsTypeAttr treats that as no match.
     */
    public static ArrayMap<String, TypeAttrIdsContainer> typeContainers = new ArrayMap<>();

    static {
        typeContainers.put("m_banner", new AttrIdSet("m_banner"));
        typeContainers.put("m_entrance", new AttrIdSet("m_entrance"));
        // This section accepts four attribute ids, and its own type name is not among them, so
        // ("m_reserved_adv", "m_reserved_adv") is rejected.
        typeContainers.put("m_reserved_adv", new AttrIdSet("attr_adv_t1",
                "attr_adv_t2", "attr_adv_t3", "attr_adv_t4"));
        typeContainers.put("m_goods_new", new AttrIdSet("m_goods_new"));
        typeContainers.put("m_promotions", new AttrIdSet("attr_promo_t1",
                "attr_promo_t2", "attr_promo_t3", "attr_promo_t4"));
        typeContainers.put("m_you_best", new AttrIdSet("m_you_ad"));
        // Both choice sections accept any attribute id, including null, because their container
        // never checks the value.
        typeContainers.put("m_mall_choice", new AcceptAllContainer());
        typeContainers.put("m_mall_choice_list", new AcceptAllContainer());
    }

    /**
     * Example: ("m_promotions", "attr_promo_t3") gives true, ("m_promotions", "m_banner") gives
     * false, and ("m_unknown", anything) gives false without touching a container.
     */
    public static boolean containsTypeAttr(String type, String attrId) {
        TypeAttrIdsContainer container = typeContainers.get(type);
        return container != null && container.hasElement(attrId);
    }

    /**
     * Only m_reserved_adv depends on attrId: ("m_reserved_adv", "attr_adv_t4") returns 25, while
     * an attrId outside its four falls out of the inner chain and returns -1, as does any unlisted
     * type name.
     */
    public static int getTypeId(String typeName, String attrId) {
        if ("m_banner".equals(typeName)) {
            return AdapterItemType.TYPE_BANNER;
        } else if ("m_entrance".equals(typeName)) {
            return AdapterItemType.TYPE_ENTRANCE;
        } else if ("m_reserved_adv".equals(typeName)) {
            if ("attr_adv_t1".equals(attrId)) {
                return 111;
            } else if ("attr_adv_t2".equals(attrId)) {
                return 112;
            } else if ("attr_adv_t3".equals(attrId)) {
                return 113;
            } else if ("attr_adv_t4".equals(attrId)) {
                return 25;
            }
        } else if ("m_goods_new".equals(typeName)) {
            return 123;
        } else if ("m_promotions".equals(typeName)) {
            return 114;
        } else if ("m_you_best".equals(typeName)) {
            return 115;
        } else if ("m_mall_choice".equals(typeName)) {
            return 116;
        } else if ("m_mall_choice_list".equals(typeName)) {
            return 117;
        }
        return -1;
    }

    public interface TypeAttrIdsContainer {
        boolean hasElement(String element);
    }

    public static class AttrIdSet implements TypeAttrIdsContainer {
        public ArraySet<String> attrIds;

        /**
         * The varargs array is copied into an ArraySet, so order does not matter and repeated ids
         * collapse into one.
         */
        public AttrIdSet(String... attrIds) {
            this.attrIds = new ArraySet<>(Arrays.asList(attrIds));
        }

        @Override
        public boolean hasElement(String attrId) {
            return this.attrIds.contains(attrId);
        }
    }

    public static class AcceptAllContainer implements TypeAttrIdsContainer {
        @Override
        public boolean hasElement(String element) {
            return true;
        }
    }
}
