/**
 * Wraps a geocoding XML reply: the constructor parses the text once into a node tree, and each
 * accessor reads the status, latitude, longitude or location type from it through null-safe
 * navigation.
 */
class GeocodeResponse {

    String xmlData

    def xmlNodeTree
    GeocodeResponse(String xmlData) {
        this.xmlData = xmlData
        xmlNodeTree = new XmlParser(false, false).parseText(xmlData)
    }

    boolean wasSuccess() {
        return xmlNodeTree?.status?.text() ==  'OK'
    }

    String latitude() {
        return xmlNodeTree?.result?.geometry?.location?.lat?.text()
    }

    String longitude() {
        return xmlNodeTree?.result?.geometry?.location?.lng?.text()
    }

    String locationType() {
        return xmlNodeTree?.result?.geometry?.location_type?.text()
    }
}
