/*
 * Holds product detail data as public fields grouped into goods info, stages, store and an
 * SkStatus block, with no accessors and no logic beyond toString. Each nested class is an inner,
 * non-static class, so code that builds one directly needs an enclosing instance, for example
 * detail.new Store(). Deeper types such as Gifts or Content need their own enclosing object in
 * turn. The toString overrides nest: each one concatenates its child objects into a single dump
 * for logging.
 */
package com.landemex.share.bean;

import java.util.Arrays;
import java.util.List;

public class PhoneDetailBean {
	/**
	 * Any of the four parts may be null when not set, so check each one before reading its fields.
	 */
	public GoodsInfo goods_info;
	public Stages stages;
	public Store store;
	public SkStatus sk_status;

	public class GoodsInfo {
		/**
		 * An array rather than a list. It may be null, which toString handles without throwing.
		 */
		public String[] goods_imgs;
		public String goods_name;
		public String price;
		public String rent_num;
		public String introduct;
		public String packages;
		/**
		 * facade is an int and reads 0 when absent. The code gives its values no meaning.
		 */
		public int facade;
		public String share_url;
		public String share_title;
		public String share_content;
		public String share_pic;
		/**
		 * gifts prints through List.toString, which calls Gifts.toString on each element. A null
		 * list prints as null.
		 */
		public List<Gifts> gifts;

		public class Gifts {
			public String id;
			public String name;
			public String file_id;
			public String desc;
			public String price;
			public String sort;
			public String inventory;
			public String status;
			public String created_at;
			public String updated_at;
			/**
			 * nums, inventory and price are text like the other values, so parse them before
			 * counting or totalling.
			 */
			public String nums;

            @Override
            public String toString() {
                return "{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", file_id='" + file_id + '\'' +
                        ", desc='" + desc + '\'' +
                        ", price='" + price + '\'' +
                        ", sort='" + sort + '\'' +
                        ", inventory='" + inventory + '\'' +
                        ", status='" + status + '\'' +
                        ", created_at='" + created_at + '\'' +
                        ", updated_at='" + updated_at + '\'' +
                        ", nums='" + nums + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            // Arrays.toString prints goods_imgs element by element and yields null for a null
            // array, so this dump does not fail when images are missing.
            return "{" +
                    "goods_imgs=" + Arrays.toString(goods_imgs) +
                    ", goods_name='" + goods_name + '\'' +
                    ", price='" + price + '\'' +
                    ", rent_num='" + rent_num + '\'' +
                    ", introduct='" + introduct + '\'' +
                    ", packages='" + packages + '\'' +
                    ", facade=" + facade +
                    ", share_url='" + share_url + '\'' +
                    ", share_title='" + share_title + '\'' +
                    ", share_content='" + share_content + '\'' +
                    ", share_pic='" + share_pic + '\'' +
                    ", gifts=" + gifts +
                    '}';
        }
    }

	public class Stages {
		public First first;
		public Service service;
		public Last last;

		/**
		 * First has no toString, so inside Stages.toString it prints in the default Object form of
		 * class name and hash code. service and last use their own overrides.
		 */
		public class First {

			public String title;
			/**
			 * Each Content element carries a sub_title and description pair. The list may be null
			 * or empty.
			 */
			public List<Content> content;

			public class Content {
				public String sub_title;
				public String description;

                @Override
                public String toString() {
                    return "{" +
                            "sub_title='" + sub_title + '\'' +
                            ", description='" + description + '\'' +
                            '}';
                }
            }
		}

		public class Service {
			public String title;
			public String content;
			public String tips;

            @Override
            public String toString() {
                return "{" +
                        "title='" + title + '\'' +
                        ", content='" + content + '\'' +
                        ", tips='" + tips + '\'' +
                        '}';
            }
        }

		public class Last {
			public String title;
			/**
			 * Unlike First, the content here is a plain String array, printed through
			 * Arrays.toString.
			 */
			public String[] content;

            @Override
            public String toString() {
                return "{" +
                        "title='" + title + '\'' +
                        ", content=" + Arrays.toString(content) +
                        '}';
            }
        }

        @Override
        public String toString() {
            // Concatenates the three stage objects. A null stage prints as null instead of
            // throwing.
            return "{" +
                    "first=" + first +
                    ", service=" + service +
                    ", last=" + last +
                    '}';
        }
    }

	public class Store {
		/**
		 * all is kept as it stands. Nothing here ties it to the address parts that follow.
		 */
		public String all;
		public String address;
		public String city_name;
		public String area_name;
		public String name;
		/**
		 * Region ids are text held separately from the matching names, and no code keeps an id
		 * consistent with its name.
		 */
		public String province_id;
		public String city_id;
		public String area_id;

        @Override
        public String toString() {
            return "{" +
                    "all='" + all + '\'' +
                    ", address='" + address + '\'' +
                    ", city_name='" + city_name + '\'' +
                    ", area_name='" + area_name + '\'' +
                    ", name='" + name + '\'' +
                    ", province_id='" + province_id + '\'' +
                    ", city_id='" + city_id + '\'' +
                    ", area_id='" + area_id + '\'' +
                    '}';
        }
    }
	/**
	 * Prices are Strings while the three times are longs. The code fixes no unit or epoch for
	 * begin_time, end_time and now_time, so comparing them only makes sense if every producer uses
	 * the same one.
	 */
	public class SkStatus{
		/**
		 * is_sk is an int, not a boolean, and reads 0 when unset.
		 */
		public int is_sk;
		public String old_price;
		public String sk_price;
		public long begin_time;
		public long end_time;
		public long now_time;
		public String sk_desc;

        @Override
        public String toString() {
            return "{" +
                    "is_sk=" + is_sk +
                    ", old_price='" + old_price + '\'' +
                    ", sk_price='" + sk_price + '\'' +
                    ", begin_time=" + begin_time +
                    ", end_time=" + end_time +
                    ", now_time=" + now_time +
                    ", sk_desc='" + sk_desc + '\'' +
                    '}';
        }
    }
}
