/**
 * Gathers the geocoded entries for one map. addResult appends each entry, adds its coordinates and
 * colour counts to running totals, and widens a bounding box. The center and span methods read
 * that box. calculateZoom turns the larger span into a zoom level, prints it and stores it in
 * zoom, so it belongs after every entry has been added. Entries that could not be placed are only
 * collected in notFoundList.
 */
class MapData {
    List<MapEntryData> resultList = new ArrayList()
    def red = 0
    def dark = 0
    def black = 0
    def notFoundList = []
    def mapName
    double totLat = 0
    double totLong = 0
    double minLat = 0
    double minLong = 0
    double maxLat = 0
    double maxLong = 0
    int accuracy = 0
    int zoom = 14

    def centerLat() {
        if (resultList.size() == 0) {
            // With no entries the bounds are still zero, so a fixed fallback coordinate is
            // returned instead.
            return 39.95244490089285
        } else {
            // Midpoint of the bounding box, not the mean held in totLat; for example, min 39.9 and
            // max 40.0 give 39.95.
            return (maxLat + minLat) / 2
        }
    }

    def centerLong() {
        if (resultList.size() == 0) {
            return -83.0809682875
        } else {
            return (maxLong + minLong) / 2
        }
    }

    def latDiff() {
        return maxLat - minLat
    }

    def longDiff() {
        return maxLong - minLong
    }

    def addResult(MapEntryData result) {
        resultList << result
        // track the total latitude and longitude.
        totLat = totLat + result.lat
        totLong = totLong + result.lng
        // keep track of the min/max lat and long
        if (resultList.size() == 1) {
            // first result entered sets the minimum and maximum for latitude and longitude
            maxLat = result.lat
            minLat = result.lat
            maxLong = result.lng
            minLong = result.lng
        }
        // Once the first entry has seeded the box, later entries can only widen it, so minLat ≤
        // maxLat and minLong ≤ maxLong hold while any entry exists.
        if (result.lat > maxLat) {
            maxLat = result.lat
        }
        if (result.lat < minLat) {
            minLat = result.lat
        }
        if (result.lng > maxLong) {
            maxLong = result.lng
        }
        if (result.lng < minLong) {
            minLong = result.lng
        }
        // increment the appropriate counts
        red = red + result.red
        dark = dark + result.dark
        black = black + result.black
    }

    int calculateZoom() {

        // Each span is scaled by a fixed factor times 3; for example, a longDiff of 0.02 gives
        // about 4.41, which rounds to 4 and selects zoom 15.
        def zoomw = 73.452448721010167328160153828075 * longDiff() * 3
        def zoomh = 84.358783022395032506215093090036 * latDiff() * 3

        // Adding 0.5 before truncating rounds to the nearest whole number, since spans are never
        // negative.
        int zoomWint = (zoomw + 0.5) as int
        int zoomHint = (zoomh + 0.5) as int

        def zoomInt = 11
        // Use the larger of the two spans to pick the zoom level

        int workVal = zoomWint > zoomHint ? zoomWint : zoomHint

        // Wider spans get lower zoom levels; with no entries both spans are 0, which gives 16.
        if (workVal < 4) {
            zoomInt = 16
        } else if (workVal < 8) {
            zoomInt = 15
        } else if (workVal < 15) {
            zoomInt = 14
        } else if (workVal <= 32) {
            zoomInt = 13
        } else if (workVal <= 85) {
            zoomInt = 12
        } else {
            zoomInt = 11
        }

        // The two padded lines go only to stdout; nothing else reads them.
        def buff1 = new StringBuffer()
        def buff2 = new StringBuffer()
        buff1 << "W ${mapName} - "
        pad(buff1,16).append("zoom=${zoomInt}  ").append("zoomWint = ${zoomWint} ")
        pad(buff1, 30).append("zoomw = ${zoomw} ")
        pad(buff1, 58).append(" W: ${longDiff()}")
        pad(buff1,86).append(" min: ${minLong}")
        pad(buff1,103).append(" max: ${maxLong}")

        buff2 << "H ${mapName} - "
        pad(buff2,16).append("zoom=${zoomInt}  ").append("zoomHint = ${zoomHint} ")
        pad(buff2, 30).append("zoomh = ${zoomh} ")
        pad(buff2, 58).append(" H: ${latDiff()}")
        pad(buff2, 86).append(" min: ${minLat}")
        pad(buff2, 103).append(" max: ${maxLat}")

        println buff1
        println buff2
        zoom = zoomInt
        return zoomInt
    }

    /**
     * If the buffer is already longer than len, it is left unchanged and later columns shift
     * right; it returns the same buffer so calls can chain.
     */
    def pad(StringBuffer buff, int len) {
        while (buff.length() < len) {
            buff << ' '
        }
        return buff
    }

    def addNotFound(data) {
        notFoundList << data
    }
}
