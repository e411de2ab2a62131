/*
 * Example: prints each map's stops as an HTML table, from an .xlsx order sheet and a folder of
 * geocoding XML replies named MAP-STOP.xml (for example A-3.xml for map A, stop 3).
 * Arguments: ORDERS.xlsx REPLIES_FOLDER
 */
MapSpreadsheet spreadsheet = MapSpreadsheet.getInstance(new File(args[0]))
List<String> lines = spreadsheet.toTabDelimited()
// The header is the first line whose first tab field reads 'unpaid' once trimmed and lower-cased;
// if there is none, findIndexOf gives -1, so drop(0) treats every line as a stop.
int headerLine = lines.findIndexOf { it.split('\t')[0].trim().toLowerCase() == 'unpaid' }
Map<String, MapData> maps = [:]
lines.drop(headerLine + 1).each { String line ->
    List<String> fields = line.split('\t').collect { it.trim() }
    // Looks up a column by its heading through spreadsheet.ixValues; an empty or missing value
    // becomes '' so the MapEntryData fields are never null.
    def field = { String heading -> fields[spreadsheet.ixValues[heading]] ?: '' }
    // Turns a count column into a BigDecimal, for example '2' gives 2; a blank cell counts as 0
    // rather than failing to parse.
    def count = { String heading -> field(heading) ? new BigDecimal(field(heading)) : 0 }
    def stop = new MapEntryData(name: field('customer'), mapName: field('map'), index: field('stop'),
            address: field('address'), phone: field('phone'), due: field('still due'), paid: field('paid'),
            drive: field('drive'), notes: field('notes'), dark: count('dark'), red: count('red'), black: count('black'))
    // One MapData per map name, created on that map's first stop and reused for later stops.
    MapData map = maps[stop.mapName] ?: (maps[stop.mapName] = new MapData(mapName: stop.mapName))
    // The reply name pairs map and stop, so map A, stop 3 reads A-3.xml.
    File reply = new File(args[1], "${stop.mapName}-${stop.index}.xml")
    // With no reply file the response is null, and the safe call below sends the stop to the
    // not-found list, the same as a reply without an OK status.
    GeocodeResponse response = reply.exists() ? new GeocodeResponse(reply.text) : null
    if (response?.wasSuccess()) {
        stop.lat = new BigDecimal(response.latitude())
        stop.lng = new BigDecimal(response.longitude())
        map.addResult(stop)
    } else {
        map.addNotFound(stop)
    }
}
// The zoom is printed only after calculateZoom has stored it, as MapDataTest checks.
maps.values().each { MapData map ->
    map.calculateZoom()
    println "Map ${map.mapName}: center ${map.centerLat()},${map.centerLong()} zoom ${map.zoom}"
    println '<table>'
    print MapEntryData.headingsRow()
    // Only stops with coordinates become table rows; the others are listed after the table.
    map.resultList.each { print it.tableDumpLine() }
    println '</table>'
    map.notFoundList.each { println "Not found: stop ${it.index} ${it.name}, ${it.address}" }
}
