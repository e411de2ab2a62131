/*
 * Pins the HTML that MapEntryData writes for the example's table. tableDumpLine gives one row per
 * stop with every value HTML-escaped, a font colour chosen from which counts are non-zero, and a
 * directions link only when both coordinates are set. Due and paid stops get different cells, and
 * headingsRow gives a bold black header row.
 */
import org.junit.Test

import static org.junit.Assert.assertEquals
import static org.junit.Assert.assertFalse
import static org.junit.Assert.assertTrue

class MapEntryDataTest {

    /**
     * Eleven non-breaking spaces, the filler expected in the blank write-in cells.
     */
    static final String SPACES = '&nbsp;' * 11

    @Test
    void dueStopRendersEscapedLinkedRowWithYellowCellsAndNotesForSee() {
        // A due stop: zero counts show as &nbsp;, a red count of 2 as 'Red:2', the amount and the
        // next two cells get a yellow background, and because drive reads 'See notes' the last
        // cell holds the notes.
        def stop = new MapEntryData(name: 'Tom & "Jerry"', index: 3, dark: 0, red: 2, black: 0,
                address: "12 O'Hare <Rd>", phone: '555-1000', due: '12.00', drive: 'See notes',
                notes: 'Back door', lat: 40.1, lng: -83.2)
        def td = { "<td><font color=\"#FF0000\">${it}</font></td>" }
        def hi = { "<td bgcolor=#FFFF66><font color=\"#FF0000\">${it}</font></td>" }
        // The name and address are escaped (& " ' < > become entities), and the link's destination
        // is the stop's lat,lng pair.
        assertEquals('<tr>' + td('<font size="+4">3</font>') + td('&nbsp;') + td('Red:2') + td('&nbsp;') +
                td('Tom &amp; &quot;Jerry&quot;') +
                td('<a target="_blank" href="http://maps.google.com/maps?saddr=My+Location&daddr=(40.1,-83.2)">12 O&#39;Hare &lt;Rd&gt;</a>') +
                td('555-1000') + hi('<b>12.00</b>') + hi(SPACES) + hi(SPACES) + td(SPACES) + td('Back door') + '</tr>\n',
                stop.tableDumpLine())
    }

    @Test
    void paidStopWithoutBothCoordinatesHasPaidCellNoLinkAndShowsDrive() {
        // Only lat is set, so the address stays unlinked; the paid amount follows a 'paid' cell
        // with no yellow, and the last cell shows the drive text instead of the notes.
        String line = new MapEntryData(name: 'Ann', index: 1, dark: 1, red: 0, black: 0, address: '1 Elm',
                paid: '20.00', drive: 'Garage', notes: 'Back door', lat: 40.1).tableDumpLine()
        assertTrue(line.contains('<td><font color="#330000">paid</font></td><td><font color="#330000">20.00</font></td>'))
        assertTrue(line.contains('<td><font color="#330000">1 Elm</font></td>'))
        assertTrue(line.contains('<td><font color="#330000">Garage</font></td></tr>'))
        assertFalse(line.contains('<a ') || line.contains('Back door') || line.contains('#FFFF66'))
    }

    @Test
    void colourFollowsWhichCountsAreSet() {
        // Only dark gives #330000, only red #FF0000, only black #990099, and dark with red
        // #009900.
        [[[1, 0, 0], '#330000'], [[0, 4, 0], '#FF0000'], [[0, 0, 2], '#990099'], [[1, 1, 0], '#009900']].each { counts, colour ->
            def stop = new MapEntryData(name: 'Ann', index: 1, dark: counts[0], red: counts[1], black: counts[2])
            assertTrue("${counts}", stop.tableDumpLine().contains("<font color=\"${colour}\">"))
        }
    }

    @Test
    void headingsRowIsBlackWithUnescapedBoldLabels() {
        // Heading labels are not escaped, and Still Due is bolded twice inside a yellow cell.
        String line = MapEntryData.headingsRow()
        assertTrue(line.startsWith('<tr><td><font color="#000000"><b>Stop</b></font></td><td><font color="#000000"><b>Dark</b></font></td>'))
        assertTrue(line.contains('<td><font color="#000000"><b>Customer</b></font></td>'))
        assertTrue(line.contains('<td bgcolor=#FFFF66><font color="#000000"><b><b>Still Due</b></b></font></td>'))
        assertFalse(line.contains('&lt;'))
    }
}
