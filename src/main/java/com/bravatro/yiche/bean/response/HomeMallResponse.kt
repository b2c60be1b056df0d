/*
 * Groups banner, category and goods records into one response; goods come wrapped in a
 * BasePageResponse.Page, while the other two are plain lists.
 */
package com.bravatro.yiche.bean.response

import com.bravatro.yiche.base.BasePageResponse
import java.util.ArrayList

data class HomeMallResponse(var banner: ArrayList<Banner>?,
                            var category: ArrayList<Category>?,
                            var goods: BasePageResponse.Page<Goods>?) {

    data class Category(var id: String?, var icon: String?, var name: String?)

    data class Banner(var id: String?, var img: String?, var content: String?,
                      var type: String?)

    /**
     * Both price and original_price are nullable strings, so they must be parsed before any
     * arithmetic.
     */
    data class Goods(var id: String?, var name: String?, var content: String?,
                     var picture: String?, var price: String?, var original_price: String?,
                     var cid: String?)
}
