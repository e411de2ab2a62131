/*
 * Checks MapData's running state. addResult adds each stop's dark, red and black counts and widens
 * a latitude/longitude box, the centre is the box midpoint, and calculateZoom both returns and
 * stores a zoom taken from the larger span. A map with no results falls back to a fixed centre and
 * zoom 16.
 */
import org.junit.Test

import static org.junit.Assert.assertEquals

class MapDataTest {

    @Test
    void addResultSumsCountsAndBoundsTheMapAndZoomFollowsTheLargerSpan() {
        MapData map = new MapData(mapName: 'A')
        map.addResult(new MapEntryData(lat: 40.0, lng: -83.0, dark: 2, red: 0, black: 0))
        map.addResult(new MapEntryData(lat: 40.02, lng: -83.01, dark: 0, red: 1, black: 0))
        map.addResult(new MapEntryData(lat: 39.99, lng: -82.99, dark: 0, red: 0, black: 3))

        assertEquals([2, 1, 3], [map.dark, map.red, map.black])
        // Latitudes run from 39.99 to 40.02, so the centre is 40.005 and the span 0.03; longitudes
        // run from -83.01 to -82.99, giving -83.0 and 0.02.
        assertEquals(40.005, map.centerLat(), 1e-9)
        assertEquals(-83.0, map.centerLong(), 1e-9)
        assertEquals(0.03, map.latDiff(), 1e-9)
        assertEquals(0.02, map.longDiff(), 1e-9)
        // The height rounds to 8 (zoom 14); the width alone, 4, would give 15.
        assertEquals(14, map.calculateZoom())
        assertEquals(14, map.zoom)
    }

    @Test
    void emptyMapFallsBackToFixedCenterAndCloseZoomAndKeepsNotFound() {
        MapData map = new MapData(mapName: 'B')
        // The not-found list keeps whatever it is given, here a plain string.
        map.addNotFound('B-1')
        assertEquals(39.95244490089285, map.centerLat(), 0)
        assertEquals(-83.0809682875, map.centerLong(), 0)
        assertEquals(16, map.calculateZoom())
        assertEquals(16, map.zoom)
        assertEquals(['B-1'], map.notFoundList)
    }
}
