/*
 * One service or goods entry, with public fields named after its JSON keys. toUrlParams flattens
 * the entry into string request parameters, and getContent fills it from a ConvienceServiceContent
 * database row.
 */
package com.android.turingcatlogic.net.bean;

import com.android.turingcatlogic.database.ConvienceServiceContent;

import java.util.HashMap;
import java.util.Map;

public class ConvienceServiceBean {
    public int id;
    public String goods_url;
    public String img_url;
    public float price;
    public int good_id;
    public String name;
    public String desc;
    public int third_id;
    public String insert_time;
    public String update_time;
    public int is_valid;
    public int verified;
    public String keyword;
    public int type;
    public int distance;
    public int times;
    public String server_name;
    public String server_detail;
    public String address;
    public String phone;
    public int min_count;
    public int base_count;
    public int stock;
    
    /**
     * Numbers become decimal strings through concatenation, so price 9.5f gives "9.5"; null String
     * fields go in as null values. good_id is sent under the key "goods_id".
     */
    public Map<String, String> toUrlParams(){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("id", "" + id);
    	params.put("goods_url",goods_url);
    	params.put("img_url", img_url);
    	params.put("price", "" + price);
    	params.put("goods_id", "" + good_id);
    	params.put("name", name);
    	params.put("desc", desc);
    	params.put("third_id", "" + third_id);
    	params.put("insert_time", insert_time);
    	params.put("update_time", update_time);
    	params.put("is_valid", is_valid + "");
    	params.put("verified", verified + "");
    	params.put("keyword", keyword);
    	params.put("type", type + "");
    	params.put("distance", distance + "");
    	params.put("times", times + "");
    	params.put("server_name", server_name);
    	params.put("server_detail", server_detail);
    	params.put("address", address);
    	params.put("phone", phone);
    	params.put("min_count", min_count + "");
    	params.put("base_count", base_count + "");
    	params.put("stock", stock + "");
    	
    	return params;
    }
    
    /**
     * Copies only the mapped columns; insert_time, keyword, distance, address, phone and the other
     * unmapped fields keep their current values. Both desc and server_detail take the row's
     * goodsDesc.
     */
    public void getContent(ConvienceServiceContent content){
    	id = content.id;
    	goods_url = content.url;
    	img_url = content.logo;
    	price = content.price;
    	good_id = content.goodId;
    	name = content.name;
    	desc = content.goodsDesc;
    	third_id = content.thirdId;
    	type = content.type;
    	server_name = content.serviceName;
    	server_detail = content.goodsDesc;
    	min_count = content.minCount;
    	base_count = content.baseCount;
    	stock = content.stock;
    }

}
