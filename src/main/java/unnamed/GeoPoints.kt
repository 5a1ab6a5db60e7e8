/*
 * Holds fixed map data in one shared singleton: a list of center points and a list of text labels,
 * each paired with a point. Both lists are built once, on first access to the object. They are
 * mutable, so a caller that adds or removes entries changes them for every other user.
 */
package unnamed

object GeoPoints {
    /**
     * Holds a single entry, but readers get a list rather than one point.
     */
    val centerPoints = arrayListOf<GeoPoint>().apply {
        add(GeoPoint(59.866674, 30.425566))
    }

    /**
     * Declared var, so the whole list can be replaced; labels are free text and duplicates are not
     * checked.
     */
    var addressPoints: ArrayList<Pair<String, GeoPoint>> = arrayListOf<Pair<String, GeoPoint>>().apply {
        add(Pair("пр. Богатырский", GeoPoint(60.001500, 30.257199)))
        add(Pair("пр. Витебский 9 к2", GeoPoint(59.875077, 30.351154)))
        add(Pair("Выборгская набережная, 57А", GeoPoint(59.978449, 30.326666)))
        add(Pair("Дальневосточный проспект, 20", GeoPoint(59.906612, 30.451927)))
        add(Pair("улица Демьяна Бедного, 15", GeoPoint(60.042707, 30.387392)))
        add(Pair("Дони Р-23", GeoPoint(59.672286, 30.235274)))
        add(Pair("пр. Ириновский, 16", GeoPoint(59.956075, 30.466030)))
        add(Pair("ул. Коллонтай, 8", GeoPoint(59.915928, 30.451792)))
        add(Pair("пр. Коломяжский, 19", GeoPoint(60.007173, 30.297569)))
        add(Pair("Малый проспект Васильевского острова, 79", GeoPoint(59.938590, 30.231498)))
        add(Pair("пр. Народного Ополчения, 201А", GeoPoint(59.824466, 30.189242)))
        add(Pair("Октябрьская набережная, 38к3", GeoPoint(59.902091, 30.440186)))
        add(Pair("ул. Руставели, 54А", GeoPoint(60.031566, 30.431742)))
        add(Pair("ул. Салова, 82", GeoPoint(59.879651, 30.358691)))
        add(Pair("ул. Софийская, 77", GeoPoint(59.850590, 30.426046)))
        add(Pair("пр. Стачек, 115", GeoPoint(59.848769, 30.226225)))
        add(Pair("ул. Студенческая, 15", GeoPoint(59.993689, 30.327340)))
        add(Pair("пр. Энгельса, 179", GeoPoint(60.086721, 30.363784)))
        add(Pair("Московское шоссе, 120", GeoPoint(59.773393, 30.448837)))
        add(Pair("Химический переулок, 1к1", GeoPoint(59.890965, 30.280780)))
        add(Pair("пр. Шафировский, 20", GeoPoint(59.988914, 30.466498)))
    }
}
