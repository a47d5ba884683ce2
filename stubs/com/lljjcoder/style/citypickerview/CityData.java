/*
 * Stand-in for CityPickerView, which no registry serves: the areas the picker offers. The library
 * ships the whole country; this stand-in keeps a small part of it.
 */
package com.lljjcoder.style.citypickerview;

final class CityData {

    /** Each province: its name, then per city {city, district, district, ...}. */
    static final String[][][] AREAS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区", "丰台区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "长宁区", "静安区", "浦东新区"}},
            {{"广东省"},
                    {"广州市", "越秀区", "海珠区", "天河区", "白云区", "番禺区"},
                    {"深圳市", "罗湖区", "福田区", "南山区", "宝安区", "龙岗区", "龙华区"},
                    {"东莞市", "莞城街道", "南城街道", "东城街道"}},
            {{"浙江省"},
                    {"杭州市", "上城区", "拱墅区", "西湖区", "滨江区", "余杭区"},
                    {"宁波市", "海曙区", "江北区", "鄞州区"}},
            {{"江苏省"},
                    {"南京市", "玄武区", "秦淮区", "建邺区", "鼓楼区"},
                    {"苏州市", "姑苏区", "虎丘区", "吴中区", "相城区"}},
            {{"四川省"},
                    {"成都市", "锦江区", "青羊区", "金牛区", "武侯区", "成华区"}},
            {{"湖北省"},
                    {"武汉市", "江岸区", "江汉区", "武昌区", "洪山区"}},
    };

    private CityData() {
    }
}
