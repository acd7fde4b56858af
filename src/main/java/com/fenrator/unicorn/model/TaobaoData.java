/*
 * Maps one nested JSON response onto plain Java objects for Gson, which fills the private fields
 * by reflection from matching keys or @SerializedName values and does not call the setters while
 * parsing. Data flows down from TaobaoData to DataBeanX, then to DataBean, which splits into a
 * MetaBean (page counters plus a template) and a list of GroupBean objects. Each GroupBean can
 * hold up to fifteen lists, each under its own numeric string key, and every list element carries
 * a cellType and cell entries with id, tag, type and a fields object of string and string-list
 * values. No object shares state with another and no call order is required. Any level whose key
 * was absent or null reads back as null, so a reader must null-check each step of the chain.
 */
package com.fenrator.unicorn.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaobaoData {

    /**
     * Raw text of the top-level api key. It stays null when the key is absent or holds JSON null.
     */
    private String             api;
    /**
     * Wrapper one level down. The payload sits in data.data, so a reader calls getData().getData()
     * before reaching meta or group, and either step can return null.
     */
    private DataBeanX          data;
    /**
     * Bound to the JSON key v and kept as text. Gson's String adapter also accepts a number token
     * and stores its literal text, so 2 would arrive as "2".
     */
    private String             v;
    /**
     * Strings from the ret key. For a List-typed field Gson builds an ArrayList, so an empty JSON
     * array gives an empty list while an absent key leaves null.
     */
    private List<String>       ret;


    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * Returns null when the response had no data object, so check before chaining into the
     * payload.
     */
    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes to it shows
     * up in this object.
     */
    public List<String> getRet() {
        return ret;
    }

    /**
     * Stores the given reference as is. Later changes to that list by the caller are visible here.
     */
    public void setRet(List<String> ret) {
        this.ret = ret;
    }

    /**
     * Middle layer with three independent parts: the payload under data, the endpoint block and a
     * reload string. Any of them may be null, because Gson fills only the keys present in the
     * JSON.
     */
    public static class DataBeanX {

        /**
         * Holds meta and group. Its key is also named data, one level below TaobaoData.data.
         */
        private DataBean     data;
        /**
         * Endpoint block. It is read only through getEndpoint, and its two strings are stored
         * exactly as received.
         */
        private EndpointBean endpoint;
        /**
         * Kept as text. A JSON boolean here is read by Gson's String adapter as "true" or "false",
         * so comparisons must be done on strings.
         */
        private String       reload;


        /**
         * Returns the payload or null. This is the second getData call in the path from the root.
         */
        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public EndpointBean getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(EndpointBean endpoint) {
            this.endpoint = endpoint;
        }

        public String getReload() {
            return reload;
        }

        public void setReload(String reload) {
            this.reload = reload;
        }

        /**
         * Two free-text values from the endpoint key. Nothing here parses, trims or checks them.
         */
        public static class EndpointBean {
            /**
             * Stored verbatim from the mode key. It is null when that key is absent.
             */
            private String mode;
            /**
             * Stored verbatim from the osVersion key. A numeric JSON value becomes its literal
             * text, so 10 reads back as "10".
             */
            private String osVersion;


            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public String getOsVersion() {
                return osVersion;
            }

            public void setOsVersion(String osVersion) {
                this.osVersion = osVersion;
            }
        }

        /**
         * Payload node. It holds meta (page counters and a template) and group (the keyed lists),
         * and Gson fills the two independently from the same JSON object.
         */
        public static class DataBean {

            /**
             * Page and template information for the response. It is null if the payload has no
             * meta key.
             */
            private MetaBean meta;
            /**
             * One GroupBean per element of the JSON array, in array order. Each element is an
             * object whose keys are among the numeric strings bound in GroupBean.
             */
            private List<GroupBean>  group;


            /**
             * Returns meta or null. The page counters and template sit one level further down,
             * under getPage and getTemplate.
             */
            public MetaBean getMeta() {
                return meta;
            }

            public void setMeta(MetaBean meta) {
                this.meta = meta;
            }

            /**
             * Returns the live list. To find which keyed list an element actually carried, iterate
             * it and test each of the fifteen getters for null.
             */
            public List<GroupBean> getGroup() {
                return group;
            }

            public void setGroup(List<GroupBean> group) {
                this.group = group;
            }

            // The group object uses numeric ids as keys, bound through @SerializedName.
            public static class GroupBean {
                /**
                 * A Java identifier cannot start with a digit, so the field takes a _$ prefix and
                 * the annotation carries the real key. Gson reads the annotation value, so the
                 * field can be renamed freely, but the string must match the JSON key character
                 * for character. Example: {"158812814376073261":[{...}]} fills this list with one
                 * element and leaves the other fourteen fields null.
                 */
                @SerializedName(value = "158812814376073261")
                private List<_$158812814376073261Bean> _$158812814376073261;
                /**
                 * Key 159060139943073261 fills a list of _$159060139943073261Bean, whose cells are
                 * CellDataBeanXXXXXXXXXXXXXX with fields of type FieldsBeanXXXXXXXXXXXXXXX. If the
                 * JSON element has two objects under this key, the list has two entries in that
                 * order.
                 */
                @SerializedName(value = "159060139943073261")
                private List<_$159060139943073261Bean> _$159060139943073261;
                /**
                 * Key 165935198693073261 binds to _$165935198693073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXXXXXXXX and FieldsBeanXXXXXXXXXXXXXX.
                 */
                @SerializedName(value = "165935198693073261")
                private List<_$165935198693073261Bean> _$165935198693073261;
                /**
                 * Key 168375005218073261 binds to _$168375005218073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXXXXXXX and FieldsBeanXXXXXXXXXXXXX.
                 */
                @SerializedName(value = "168375005218073261")
                private List<_$168375005218073261Bean> _$168375005218073261;
                /**
                 * Key 168404488619073261 binds to _$168404488619073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXXXXXX and FieldsBeanXXXXXXXXXXXX.
                 */
                @SerializedName(value = "168404488619073261")
                private List<_$168404488619073261Bean> _$168404488619073261;
                /**
                 * Key 191771647450073261 binds to _$191771647450073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXXXXX and FieldsBeanXXXXXXXXXXX.
                 */
                @SerializedName(value = "191771647450073261")
                private List<_$191771647450073261Bean> _$191771647450073261;
                /**
                 * Key 193823066594073261 binds to _$193823066594073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXXXX and FieldsBeanXXXXXXXXXX.
                 */
                @SerializedName(value = "193823066594073261")
                private List<_$193823066594073261Bean> _$193823066594073261;
                /**
                 * Key 197233662666073261 binds to _$197233662666073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXXX and FieldsBeanXXXXXXXXX.
                 */
                @SerializedName(value = "197233662666073261")
                private List<_$197233662666073261Bean> _$197233662666073261;
                /**
                 * Key 207252929996073261 binds to _$207252929996073261Bean elements. Their cells
                 * use CellDataBeanXXXXXXX and FieldsBeanXXXXXXXX.
                 */
                @SerializedName(value = "207252929996073261")
                private List<_$207252929996073261Bean> _$207252929996073261;
                /**
                 * Key 210642581296073261 binds to _$210642581296073261Bean elements. Their cells
                 * use CellDataBeanXXXXXX and FieldsBeanXXXXXXX.
                 */
                @SerializedName(value = "210642581296073261")
                private List<_$210642581296073261Bean> _$210642581296073261;
                /**
                 * Key 211925372499073261 binds to _$211925372499073261Bean elements. Their cells
                 * use CellDataBeanXXXXX and FieldsBeanXXXXXX.
                 */
                @SerializedName(value = "211925372499073261")
                private List<_$211925372499073261Bean> _$211925372499073261;
                /**
                 * Key 211929012120073261 binds to _$211929012120073261Bean elements. Their cells
                 * use CellDataBeanXXXX and FieldsBeanXXXXX.
                 */
                @SerializedName(value = "211929012120073261")
                private List<_$211929012120073261Bean> _$211929012120073261;
                /**
                 * Key 213564914405073261 binds to _$213564914405073261Bean elements. Their cells
                 * use CellDataBeanXXX and FieldsBeanXXXX, and from here on the suffix lengths no
                 * longer follow the key order.
                 */
                @SerializedName(value = "213564914405073261")
                private List<_$213564914405073261Bean> _$213564914405073261;
                /**
                 * Key 219885954585073261 binds to _$219885954585073261Bean elements, whose cells
                 * use CellDataBeanX and FieldsBeanXX. This key differs from the next one only in
                 * one digit, and Gson skips any JSON key that matches no field, so a one-digit
                 * slip would leave this list null with no error.
                 */
                @SerializedName(value = "219885954585073261")
                private List<_$219885954585073261Bean> _$219885954585073261;
                /**
                 * Key 219885954586073261 binds to _$219885954586073261Bean elements, whose cells
                 * use CellDataBeanXX and FieldsBeanXXX. With the line above, it is one of two keys
                 * that share all but one digit.
                 */
                @SerializedName(value = "219885954586073261")
                private List<_$219885954586073261Bean> _$219885954586073261;


                /**
                 * The accessors appear in a different order from the fields. Gson never calls
                 * them, so their order and presence affect only what callers can reach, not what
                 * gets parsed.
                 */
                public List<_$219885954585073261Bean> get_$219885954585073261() {
                    return _$219885954585073261;
                }

                /**
                 * Setters are not used during parsing. Validation placed here would run only for
                 * values set by hand, never for values read from JSON.
                 */
                public void set_$219885954585073261(List<_$219885954585073261Bean> _$219885954585073261) {
                    this._$219885954585073261 = _$219885954585073261;
                }

                public List<_$219885954586073261Bean> get_$219885954586073261() {
                    return _$219885954586073261;
                }

                public void set_$219885954586073261(List<_$219885954586073261Bean> _$219885954586073261) {
                    this._$219885954586073261 = _$219885954586073261;
                }

                public List<_$213564914405073261Bean> get_$213564914405073261() {
                    return _$213564914405073261;
                }

                public void set_$213564914405073261(List<_$213564914405073261Bean> _$213564914405073261) {
                    this._$213564914405073261 = _$213564914405073261;
                }

                public List<_$211929012120073261Bean> get_$211929012120073261() {
                    return _$211929012120073261;
                }

                public void set_$211929012120073261(List<_$211929012120073261Bean> _$211929012120073261) {
                    this._$211929012120073261 = _$211929012120073261;
                }

                public List<_$211925372499073261Bean> get_$211925372499073261() {
                    return _$211925372499073261;
                }

                public void set_$211925372499073261(List<_$211925372499073261Bean> _$211925372499073261) {
                    this._$211925372499073261 = _$211925372499073261;
                }

                public List<_$210642581296073261Bean> get_$210642581296073261() {
                    return _$210642581296073261;
                }

                public void set_$210642581296073261(List<_$210642581296073261Bean> _$210642581296073261) {
                    this._$210642581296073261 = _$210642581296073261;
                }

                public List<_$207252929996073261Bean> get_$207252929996073261() {
                    return _$207252929996073261;
                }

                public void set_$207252929996073261(List<_$207252929996073261Bean> _$207252929996073261) {
                    this._$207252929996073261 = _$207252929996073261;
                }

                public List<_$197233662666073261Bean> get_$197233662666073261() {
                    return _$197233662666073261;
                }

                public void set_$197233662666073261(List<_$197233662666073261Bean> _$197233662666073261) {
                    this._$197233662666073261 = _$197233662666073261;
                }

                public List<_$193823066594073261Bean> get_$193823066594073261() {
                    return _$193823066594073261;
                }

                public void set_$193823066594073261(List<_$193823066594073261Bean> _$193823066594073261) {
                    this._$193823066594073261 = _$193823066594073261;
                }

                public List<_$191771647450073261Bean> get_$191771647450073261() {
                    return _$191771647450073261;
                }

                public void set_$191771647450073261(List<_$191771647450073261Bean> _$191771647450073261) {
                    this._$191771647450073261 = _$191771647450073261;
                }

                public List<_$168404488619073261Bean> get_$168404488619073261() {
                    return _$168404488619073261;
                }

                public void set_$168404488619073261(List<_$168404488619073261Bean> _$168404488619073261) {
                    this._$168404488619073261 = _$168404488619073261;
                }

                public List<_$168375005218073261Bean> get_$168375005218073261() {
                    return _$168375005218073261;
                }

                public void set_$168375005218073261(List<_$168375005218073261Bean> _$168375005218073261) {
                    this._$168375005218073261 = _$168375005218073261;
                }

                public List<_$165935198693073261Bean> get_$165935198693073261() {
                    return _$165935198693073261;
                }

                public void set_$165935198693073261(List<_$165935198693073261Bean> _$165935198693073261) {
                    this._$165935198693073261 = _$165935198693073261;
                }

                public List<_$159060139943073261Bean> get_$159060139943073261() {
                    return _$159060139943073261;
                }

                public void set_$159060139943073261(List<_$159060139943073261Bean> _$159060139943073261) {
                    this._$159060139943073261 = _$159060139943073261;
                }

                /**
                 * Returns null when the group element had no 158812814376073261 key. An empty JSON
                 * array under the key gives an empty list instead.
                 */
                public List<_$158812814376073261Bean> get_$158812814376073261() {
                    return _$158812814376073261;
                }

                public void set_$158812814376073261(List<_$158812814376073261Bean> _$158812814376073261) {
                    this._$158812814376073261 = _$158812814376073261;
                }

                /**
                 * Element of the list under key 158812814376073261: a cellType string and a
                 * cellData list of CellDataBeanXXXXXXXXXXXXXXX, each carrying a
                 * FieldsBeanXXXXXXXXXXXXXXXX. The three nested types have the same shape as their
                 * counterparts under the other keys, but they are separate classes.
                 */
                public static class _$158812814376073261Bean {
                    /**
                     * Text from the cellType key. Nothing here branches on it, so any handling by
                     * cell type is left to the reader.
                     */
                    private String                   cellType;
                    /**
                     * Cells in JSON array order. It is null if the key is absent and empty if the
                     * array is empty.
                     */
                    private List<CellDataBeanXXXXXXXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    /**
                     * Returns the live list, not a copy.
                     */
                    public List<CellDataBeanXXXXXXXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * One cell entry. Gson matches id, tag, type and fields by field name, so the
                     * JSON keys must be spelled exactly as these fields are.
                     */
                    public static class CellDataBeanXXXXXXXXXXXXXXX {
                        /**
                         * Kept as text, so a long numeric id keeps every digit. A JSON number is
                         * stored as its literal text rather than being converted through a numeric
                         * type.
                         */
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Nested values for this cell. It is null when the cell object has no
                         * fields key.
                         */
                        private FieldsBeanXXXXXXXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        /**
                         * Returns the nested fields object or null. Callers reading sellerNick or
                         * the id lists must check it first.
                         */
                        public FieldsBeanXXXXXXXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Flat bag of nineteen values read from a cell's fields object: sixteen
                         * strings and three string lists. None is parsed or checked, and each one
                         * is null when its key is absent.
                         */
                        public static class FieldsBeanXXXXXXXXXXXXXXXX {
                            /**
                             * Free text, stored as received.
                             */
                            private String      sellerNick;
                            private String      orderType;
                            /**
                             * Held as text, not as a number. Both 3 and "3" in the JSON end up as
                             * the string "3", so arithmetic needs Integer.parseInt or similar,
                             * which throws NumberFormatException on non-digit text.
                             */
                            private String      quantity;
                            /**
                             * A JSON boolean here becomes "true" or "false", so compare it as a
                             * string rather than with Boolean fields.
                             */
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            /**
                             * Text like quantity. Comparing the two needs parsing first, because
                             * as strings "10" sorts before "9".
                             */
                            private String      maxCount;
                            /**
                             * Gson binds this by its field name, so the JSON key must be exactly
                             * mCardId. The accessor pair is named getMCardId and setMCardId, which
                             * Gson does not consult.
                             */
                            private String      mCardId;
                            /**
                             * Identifier kept as a String. A JSON number larger than a long still
                             * arrives as its full literal text, with no rounding.
                             */
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            /**
                             * Kept as text, so it cannot overflow however many digits the JSON
                             * gives.
                             */
                            private String      shopId;
                            /**
                             * Kept as text. The three id lists below are separate arrays, and
                             * nothing in this class ties their entries to this id.
                             */
                            private String      mainOrderId;
                            /**
                             * A String named group, unrelated to DataBean.group, which is a list
                             * of GroupBean.
                             */
                            private String      group;
                            /**
                             * Text code. Compare it as a string, because a JSON number such as 200
                             * is stored as "200".
                             */
                            private String      statusCode;
                            /**
                             * One of three lists read independently. No check keeps their lengths
                             * equal, so index i in one list may have no partner in another.
                             */
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            /**
                             * Returns the live list. Adding to or clearing it changes this bean.
                             */
                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element of the list under key 159060139943073261. It has the same cellType and
                 * cellData layout as the 158812814376073261 element, but its cells are
                 * CellDataBeanXXXXXXXXXXXXXX, so the two element types cannot be assigned to each
                 * other.
                 */
                public static class _$159060139943073261Bean {
                    private String                   cellType;
                    /**
                     * Cells for this key, in JSON order. Each one is a CellDataBeanXXXXXXXXXXXXXX.
                     */
                    private List<CellDataBeanXXXXXXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 159060139943073261. Its fields object is typed
                     * FieldsBeanXXXXXXXXXXXXXXX.
                     */
                    public static class CellDataBeanXXXXXXXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when the cell has no fields object.
                         */
                        private FieldsBeanXXXXXXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Same nineteen fields as FieldsBeanXXXXXXXXXXXXXXXX, but a distinct type.
                         * Code that handles several keys must read each type separately or copy
                         * the values across.
                         */
                        public static class FieldsBeanXXXXXXXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            /**
                             * Stored as text with no mapping to any enum or number.
                             */
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            /**
                             * Live reference. It is null when the subOrderIds key is absent.
                             */
                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 165935198693073261, holding a cellType and a list of
                 * CellDataBeanXXXXXXXXXXXXX.
                 */
                public static class _$165935198693073261Bean {
                    private String                   cellType;
                    /**
                     * Null when cellData is absent. An empty array gives an empty list.
                     */
                    private List<CellDataBeanXXXXXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 165935198693073261, with a FieldsBeanXXXXXXXXXXXXXX
                     * payload.
                     */
                    public static class CellDataBeanXXXXXXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Filled from the fields key of this cell.
                         */
                        private FieldsBeanXXXXXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Nineteen raw values, in the same layout as the other field classes.
                         */
                        public static class FieldsBeanXXXXXXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            /**
                             * Raw text. For example, "2" parses to 2, while non-digit text fails
                             * at parse time in the caller, not here.
                             */
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            /**
                             * The JSON key must be mCardId exactly, because Gson matches this
                             * field by its own name.
                             */
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 168375005218073261, with cells of type
                 * CellDataBeanXXXXXXXXXXXX.
                 */
                public static class _$168375005218073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in array order.
                     */
                    private List<CellDataBeanXXXXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 168375005218073261, with a FieldsBeanXXXXXXXXXXXXX
                     * payload.
                     */
                    public static class CellDataBeanXXXXXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null if the cell object has no fields key.
                         */
                        private FieldsBeanXXXXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw string and string-list values for one cell under key
                         * 168375005218073261.
                         */
                        public static class FieldsBeanXXXXXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            /**
                             * String form keeps every digit of a long identifier.
                             */
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            /**
                             * Text field, distinct from the group list in DataBean.
                             */
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 168404488619073261, with cells of type
                 * CellDataBeanXXXXXXXXXXX.
                 */
                public static class _$168404488619073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in JSON order, or null when the cellData key is absent.
                     */
                    private List<CellDataBeanXXXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 168404488619073261, with a FieldsBeanXXXXXXXXXXXX
                     * payload.
                     */
                    public static class CellDataBeanXXXXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Filled only when the cell carries a fields object.
                         */
                        private FieldsBeanXXXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 168404488619073261. None of them is
                         * converted.
                         */
                        public static class FieldsBeanXXXXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            /**
                             * Text flag. A JSON true is stored as "true".
                             */
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            /**
                             * Stays null when absent, so iterate only after a null check.
                             */
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 191771647450073261, with cells of type CellDataBeanXXXXXXXXXX.
                 */
                public static class _$191771647450073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in array order.
                     */
                    private List<CellDataBeanXXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 191771647450073261, with a FieldsBeanXXXXXXXXXXX payload.
                     */
                    public static class CellDataBeanXXXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when the cell has no fields key.
                         */
                        private FieldsBeanXXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 191771647450073261.
                         */
                        public static class FieldsBeanXXXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            /**
                             * Text id. It is not linked by code to the sub-order lists in the same
                             * object.
                             */
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 193823066594073261, with cells of type CellDataBeanXXXXXXXXX.
                 */
                public static class _$193823066594073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in JSON order.
                     */
                    private List<CellDataBeanXXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 193823066594073261, with a FieldsBeanXXXXXXXXXX payload.
                     */
                    public static class CellDataBeanXXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Filled from the cell's fields key, or left null.
                         */
                        private FieldsBeanXXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 193823066594073261.
                         */
                        public static class FieldsBeanXXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            /**
                             * Text, not a number. Compare it with quantity only after parsing
                             * both.
                             */
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 197233662666073261, with cells of type CellDataBeanXXXXXXXX.
                 */
                public static class _$197233662666073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in array order.
                     */
                    private List<CellDataBeanXXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 197233662666073261, with a FieldsBeanXXXXXXXXX payload.
                     */
                    public static class CellDataBeanXXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when absent from the cell.
                         */
                        private FieldsBeanXXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 197233662666073261.
                         */
                        public static class FieldsBeanXXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            /**
                             * Text code, compared as a string.
                             */
                            private String      statusCode;
                            /**
                             * Gson fills this list as an ArrayList. A missing key leaves null, and
                             * [] gives an empty list.
                             */
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 207252929996073261, with cells of type CellDataBeanXXXXXXX.
                 */
                public static class _$207252929996073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in JSON order.
                     */
                    private List<CellDataBeanXXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 207252929996073261, with a FieldsBeanXXXXXXXX payload.
                     */
                    public static class CellDataBeanXXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when the cell has no fields key.
                         */
                        private FieldsBeanXXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 207252929996073261.
                         */
                        public static class FieldsBeanXXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            /**
                             * A JSON boolean arrives as the text "true" or "false".
                             */
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 210642581296073261, with cells of type CellDataBeanXXXXXX.
                 */
                public static class _$210642581296073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in array order.
                     */
                    private List<CellDataBeanXXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 210642581296073261, with a FieldsBeanXXXXXXX payload.
                     */
                    public static class CellDataBeanXXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Filled from the cell's fields key, or left null.
                         */
                        private FieldsBeanXXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 210642581296073261.
                         */
                        public static class FieldsBeanXXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            /**
                             * Bound by field name, so the JSON key must be mCardId.
                             */
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 211925372499073261, with cells of type CellDataBeanXXXXX.
                 */
                public static class _$211925372499073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in JSON order.
                     */
                    private List<CellDataBeanXXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 211925372499073261, with a FieldsBeanXXXXXX payload.
                     */
                    public static class CellDataBeanXXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when absent.
                         */
                        private FieldsBeanXXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 211925372499073261.
                         */
                        public static class FieldsBeanXXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            /**
                             * Text flag. A JSON boolean becomes "true" or "false".
                             */
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 211929012120073261, with cells of type CellDataBeanXXXX.
                 */
                public static class _$211929012120073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in array order.
                     */
                    private List<CellDataBeanXXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 211929012120073261, with a FieldsBeanXXXXX payload.
                     */
                    public static class CellDataBeanXXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null if the cell lacks a fields key.
                         */
                        private FieldsBeanXXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 211929012120073261.
                         */
                        public static class FieldsBeanXXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            /**
                             * Read independently of the other two id lists. Its length is not
                             * checked against theirs.
                             */
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 213564914405073261, with cells of type CellDataBeanXXX.
                 */
                public static class _$213564914405073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in JSON order.
                     */
                    private List<CellDataBeanXXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 213564914405073261, with a FieldsBeanXXXX payload.
                     */
                    public static class CellDataBeanXXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Filled from the fields key, or left null.
                         */
                        private FieldsBeanXXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 213564914405073261.
                         */
                        public static class FieldsBeanXXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            /**
                             * Stored as text, so a JSON boolean becomes "true" or "false".
                             */
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 219885954585073261, with cells of type CellDataBeanX. Its
                 * neighbour key ending in 586 uses CellDataBeanXX, so the two types differ despite
                 * the near-identical keys.
                 */
                public static class _$219885954585073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in array order.
                     */
                    private List<CellDataBeanX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 219885954585073261, with a FieldsBeanXX payload.
                     */
                    public static class CellDataBeanX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when the cell has no fields key.
                         */
                        private FieldsBeanXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 219885954585073261.
                         */
                        public static class FieldsBeanXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            /**
                             * Text. Parse it before any numeric comparison.
                             */
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }

                /**
                 * Element under key 219885954586073261, with cells of type CellDataBeanXX.
                 */
                public static class _$219885954586073261Bean {
                    private String                   cellType;
                    /**
                     * Cells in JSON order.
                     */
                    private List<CellDataBeanXX> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBeanXX> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBeanXX> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Cell entry for key 219885954586073261, with a FieldsBeanXXX payload.
                     */
                    public static class CellDataBeanXX {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Filled from the fields key, or left null.
                         */
                        private FieldsBeanXXX fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBeanXXX getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBeanXXX fields) {
                            this.fields = fields;
                        }

                        /**
                         * Raw values for one cell under key 219885954586073261, in the same
                         * nineteen-field layout as the other field classes.
                         */
                        public static class FieldsBeanXXX {
                            private String      sellerNick;
                            private String      orderType;
                            private String      quantity;
                            private String      shopDisable;
                            private String      archive;
                            private String      pageName;
                            private String      maxCount;
                            private String      mCardId;
                            private String      sellerId;
                            private String      isB2C;
                            private String      needDegrade;
                            private String      movieOrderType;
                            private String      shopId;
                            private String      mainOrderId;
                            private String      group;
                            private String      statusCode;
                            private List<String> subOrderIds;
                            private List<String> subItemSkuIds;
                            /**
                             * Null when absent. Otherwise it is an ArrayList in JSON order.
                             */
                            private List<String> subAuctionIds;


                            public String getSellerNick() {
                                return sellerNick;
                            }

                            public void setSellerNick(String sellerNick) {
                                this.sellerNick = sellerNick;
                            }

                            public String getOrderType() {
                                return orderType;
                            }

                            public void setOrderType(String orderType) {
                                this.orderType = orderType;
                            }

                            public String getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(String quantity) {
                                this.quantity = quantity;
                            }

                            public String getShopDisable() {
                                return shopDisable;
                            }

                            public void setShopDisable(String shopDisable) {
                                this.shopDisable = shopDisable;
                            }

                            public String getArchive() {
                                return archive;
                            }

                            public void setArchive(String archive) {
                                this.archive = archive;
                            }

                            public String getPageName() {
                                return pageName;
                            }

                            public void setPageName(String pageName) {
                                this.pageName = pageName;
                            }

                            public String getMaxCount() {
                                return maxCount;
                            }

                            public void setMaxCount(String maxCount) {
                                this.maxCount = maxCount;
                            }

                            public String getMCardId() {
                                return mCardId;
                            }

                            public void setMCardId(String mCardId) {
                                this.mCardId = mCardId;
                            }

                            public String getSellerId() {
                                return sellerId;
                            }

                            public void setSellerId(String sellerId) {
                                this.sellerId = sellerId;
                            }

                            public String getIsB2C() {
                                return isB2C;
                            }

                            public void setIsB2C(String isB2C) {
                                this.isB2C = isB2C;
                            }

                            public String getNeedDegrade() {
                                return needDegrade;
                            }

                            public void setNeedDegrade(String needDegrade) {
                                this.needDegrade = needDegrade;
                            }

                            public String getMovieOrderType() {
                                return movieOrderType;
                            }

                            public void setMovieOrderType(String movieOrderType) {
                                this.movieOrderType = movieOrderType;
                            }

                            public String getShopId() {
                                return shopId;
                            }

                            public void setShopId(String shopId) {
                                this.shopId = shopId;
                            }

                            public String getMainOrderId() {
                                return mainOrderId;
                            }

                            public void setMainOrderId(String mainOrderId) {
                                this.mainOrderId = mainOrderId;
                            }

                            public String getGroup() {
                                return group;
                            }

                            public void setGroup(String group) {
                                this.group = group;
                            }

                            public String getStatusCode() {
                                return statusCode;
                            }

                            public void setStatusCode(String statusCode) {
                                this.statusCode = statusCode;
                            }

                            public List<String> getSubOrderIds() {
                                return subOrderIds;
                            }

                            public void setSubOrderIds(List<String> subOrderIds) {
                                this.subOrderIds = subOrderIds;
                            }

                            public List<String> getSubItemSkuIds() {
                                return subItemSkuIds;
                            }

                            public void setSubItemSkuIds(List<String> subItemSkuIds) {
                                this.subItemSkuIds = subItemSkuIds;
                            }

                            public List<String> getSubAuctionIds() {
                                return subAuctionIds;
                            }

                            public void setSubAuctionIds(List<String> subAuctionIds) {
                                this.subAuctionIds = subAuctionIds;
                            }
                        }
                    }
                }
            }

            /**
             * Holds the page counters, a loadTemplate string, a loosely typed preSellDeposit value
             * and a template. The four parts are filled independently.
             */
            public static class MetaBean {

                private PageBean     page;
                /**
                 * Text from loadTemplate. A JSON boolean would arrive as "true" or "false".
                 */
                private String       loadTemplate;
                /**
                 * Typed Object, so Gson picks the runtime type from the JSON: an object becomes a
                 * Map, an array a List, a string a String, a boolean a Boolean, and a number a
                 * Double. For example, 12 reads back as 12.0.
                 */
                private Object       preSellDeposit;
                private TemplateBean template;


                public TemplateBean getTemplate() {
                    return template;
                }

                public void setTemplate(TemplateBean template) {
                    this.template = template;
                }

                public PageBean getPage() {
                    return page;
                }

                public void setPage(PageBean page) {
                    this.page = page;
                }

                /**
                 * Callers must check the runtime type with instanceof before casting, because it
                 * depends on the JSON shape of each response.
                 */
                public Object getPreSellDeposit() {
                    return preSellDeposit;
                }

                public void setPreSellDeposit(Object preSellDeposit) {
                    this.preSellDeposit = preSellDeposit;
                }

                public String getLoadTemplate() {
                    return loadTemplate;
                }

                public void setLoadTemplate(String loadTemplate) {
                    this.loadTemplate = loadTemplate;
                }

                /**
                 * Page node with the same id, tag, type and fields layout as a cell entry. Its
                 * fields, however, are the six text counters of FieldsBeanX.
                 */
                public static class PageBean {
                    private String      id;
                    private String      tag;
                    private String      type;
                    /**
                     * Null when the page object has no fields key.
                     */
                    private FieldsBeanX fields;


                    public String getTag() {
                        return tag;
                    }

                    public void setTag(String tag) {
                        this.tag = tag;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public FieldsBeanX getFields() {
                        return fields;
                    }

                    public void setFields(FieldsBeanX fields) {
                        this.fields = fields;
                    }

                    /**
                     * Six values, all kept as text. Nothing here derives one from another: "25"
                     * and "10" in totalNumber and pageSize do not set totalPage, which is read
                     * only from its own key.
                     */
                    public static class FieldsBeanX {
                        /**
                         * Text. Parse it before arithmetic, for example "25" to 25.
                         */
                        private String totalNumber;
                        private String prefetchCount;
                        /**
                         * Read as given, never computed from totalNumber and pageSize in this
                         * class.
                         */
                        private String totalPage;
                        private String pageSize;
                        /**
                         * Free text, stored verbatim.
                         */
                        private String queryForTitle;
                        /**
                         * Text. A JSON number 1 is stored as "1".
                         */
                        private String currentPage;


                        public String getTotalNumber() {
                            return totalNumber;
                        }

                        public void setTotalNumber(String totalNumber) {
                            this.totalNumber = totalNumber;
                        }

                        public String getPrefetchCount() {
                            return prefetchCount;
                        }

                        public void setPrefetchCount(String prefetchCount) {
                            this.prefetchCount = prefetchCount;
                        }

                        public String getTotalPage() {
                            return totalPage;
                        }

                        public void setTotalPage(String totalPage) {
                            this.totalPage = totalPage;
                        }

                        public String getPageSize() {
                            return pageSize;
                        }

                        public void setPageSize(String pageSize) {
                            this.pageSize = pageSize;
                        }

                        public String getQueryForTitle() {
                            return queryForTitle;
                        }

                        public void setQueryForTitle(String queryForTitle) {
                            this.queryForTitle = queryForTitle;
                        }

                        public String getCurrentPage() {
                            return currentPage;
                        }

                        public void setCurrentPage(String currentPage) {
                            this.currentPage = currentPage;
                        }
                    }
                }

                /**
                 * Template block with the same cellType and cellData shape as a group element. Its
                 * cells carry FieldsBean, which has only isForce and tfsId.
                 */
                public static class TemplateBean {
                    private String                   cellType;
                    /**
                     * Template cells in JSON order.
                     */
                    private List<CellDataBean> cellData;


                    public String getCellType() {
                        return cellType;
                    }

                    public void setCellType(String cellType) {
                        this.cellType = cellType;
                    }

                    public List<CellDataBean> getCellData() {
                        return cellData;
                    }

                    public void setCellData(List<CellDataBean> cellData) {
                        this.cellData = cellData;
                    }

                    /**
                     * Template cell entry with id, tag, type and a FieldsBean payload.
                     */
                    public static class CellDataBean {
                        private String      id;
                        private String      tag;
                        private String      type;
                        /**
                         * Null when the template cell has no fields key.
                         */
                        private FieldsBean fields;


                        public String getTag() {
                            return tag;
                        }

                        public void setTag(String tag) {
                            this.tag = tag;
                        }

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public FieldsBean getFields() {
                            return fields;
                        }

                        public void setFields(FieldsBean fields) {
                            this.fields = fields;
                        }

                        /**
                         * Two text values for a template cell. Neither is parsed.
                         */
                        public static class FieldsBean {
                            /**
                             * A JSON boolean becomes "true" or "false", so compare it as a string.
                             */
                            private String isForce;
                            /**
                             * Stored verbatim as text.
                             */
                            private String tfsId;


                            public String getIsForce() {
                                return isForce;
                            }

                            public void setIsForce(String isForce) {
                                this.isForce = isForce;
                            }

                            public String getTfsId() {
                                return tfsId;
                            }

                            public void setTfsId(String tfsId) {
                                this.tfsId = tfsId;
                            }
                        }
                    }
                }
            }
        }
    }
}
