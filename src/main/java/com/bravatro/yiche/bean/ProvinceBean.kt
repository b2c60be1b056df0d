/*
 * A three-level tree of areas: each province lists its cities, each city lists its counties, and
 * every level carries an id and a name.
 */
package com.bravatro.yiche.bean

data class ProvinceBean(
        var address_id: String,
        var area_name: String,
        var children: ArrayList<City>
) {

    data class City(
            var address_id: String,
            var area_name: String,
            var children: ArrayList<County>
    ) {

        /**
         * Counties are the leaves and have no children list.
         */
        data class County(
                var address_id: String,
                var area_name: String
        )
    }
}
