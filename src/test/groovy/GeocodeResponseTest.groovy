/*
 * Checks that GeocodeResponse reads a geocoding XML reply: an OK status counts as success and
 * yields the latitude, longitude and location type as the strings found in the XML, while any
 * other status, such as ZERO_RESULTS, is not a success.
 */
import org.junit.Test

import static org.junit.Assert.assertEquals
import static org.junit.Assert.assertFalse
import static org.junit.Assert.assertTrue

class GeocodeResponseTest {

    @Test
    void okReplyGivesLocationAndOtherStatusIsNoSuccess() {
        def ok = new GeocodeResponse('''<GeocodeResponse><status>OK</status><result>
            <geometry><location><lat>39.9612</lat><lng>-82.9988</lng></location>
            <location_type>ROOFTOP</location_type></geometry></result></GeocodeResponse>''')
        assertTrue(ok.wasSuccess())
        assertEquals('39.9612', ok.latitude())
        assertEquals('-82.9988', ok.longitude())
        assertEquals('ROOFTOP', ok.locationType())

        assertFalse(new GeocodeResponse('<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>').wasSuccess())
    }
}
