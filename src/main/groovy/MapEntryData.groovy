/**
 * Holds one delivery stop and renders it as a single HTML table row. tableDumpLine picks a text
 * color from the dark, red and black counts, then wraps each field in a cell. Unpaid stops get
 * yellow-highlighted Still Due, Amount and Check cells. headingsRow fills a new instance with bold
 * label markup and marks it as a heading, so text() leaves that markup unescaped. It then reuses
 * tableDumpLine, so the header columns line up with the data rows.
 */
class MapEntryData {
	static final String BROWN = '#330000'
	static final String RED = '#FF0000'
	static final String PURPLE = '#990099'
	static final String GREEN = '#009900'
	static final String BLACK = '#000000'
	static final String LIGHT_YELLOW = '#FFFF66'
	def title
	def name
	def mapName
	def index
	def lat
	def lng
	def red
	def dark
	def black
	def address
	def phone
	def due
	def paid
	def drive
	def notes
	
	/**
	 * These defaults of non-breaking spaces give the Delivered, Amount and Check cells width even
	 * when nothing is filled in.
	 */
	def delivered = '&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'
	def amount = '&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'
	
	String check = '&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'
	
	private boolean headingRow = false
	
	String tableDumpLine() {
		StringBuffer buff = new StringBuffer()
		def color = null
		// Values that cannot be compared with numbers (e.g. heading labels) fall back to black
		try {
			// Only one nonzero count picks a specific color: dark 2, red 0, black 0 gives brown,
			// while mixed counts such as dark 1 and red 1 give green.
			if (dark > 0 && red == 0 && black == 0) {
				color = BROWN
			} else if (red > 0 && dark == 0 && black == 0) {
				color = RED
			} else if (black > 0 && red == 0 && dark == 0) {
				color = PURPLE
			} else {
				color = GREEN
			}
		} catch (Exception e) {
			color = BLACK
		}
		buff << '<tr>'
		// Names containing "customer" get the raw count values, which is how the heading labels
		// pass through. Other rows get labels like Red:3, and a zero count shows as a blank cell.
		if (name?.toLowerCase()?.indexOf('customer') >= 0) {
			buff << cell(color, index)
			buff << cell(color, dark)
			buff << cell(color, red)
			buff << cell(color, black)
		} else {
			buff << cell(color, "<font size=\"+4\">${index}</font>")
			buff << cell(color, dark > 0 ? "Dark:${dark}" : '&nbsp;')
			buff << cell(color, red > 0 ? "Red:${red}" : '&nbsp;')
			buff << cell(color, black > 0 ? "Black:${black}" : '&nbsp;')
		}
		buff << cell(color, text(name))
		if (lat == null || lng == null) {
			buff << cell(color, text(address))
		} else {
			buff << cell(color, '<a target="_blank" href="http://maps.google.com/maps?saddr=My+Location&daddr=(' + text(lat) + ',' + text(lng) + ')">' + text(address) + '</a>')
		}
		buff << cell(color, text(phone))
		if (due) {
			buff << hiboldcell(color, text(due))
			buff << hicell(color, amount)
			buff << hicell(color, check)
		} else {
			buff << cell(color, 'paid')
			buff << cell(color, text(paid))
			buff << cell(color, check)
		}
		buff << cell(color, delivered)
		// A drive value containing SEE in any case shows the notes instead.
		if (drive && drive?.toUpperCase()?.indexOf('SEE') >= 0) {
			buff << cell(color, text(notes))
		} else {
			buff << cell(color, text(drive))
		}
		buff << '</tr>\n'
		
		return buff.toString()
	}
	
	
	private def text(value) {
		// Heading values are intended markup, and non-string values such as numbers pass through
		// unchanged.
		if (headingRow || !(value instanceof CharSequence)) {
			return value
		}
		return value.toString().replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;').replace("'", '&#39;')
	}
	
	/**
	 * The Elvis operator turns null, empty or zero data into a non-breaking space, so the cell
	 * never collapses.
	 */
	String cell(color, data){
		"<td><font color=\"${color}\">${data ?: '&nbsp;'}</font></td>"
	}
	
	String hicell(color, data){
		"<td bgcolor=${LIGHT_YELLOW}><font color=\"${color}\">${data ?: '&nbsp;'}</font></td>"
	}

	String boldcell(color, data){
		cell(color,"<b>${data}</b>")
	}
	
	String hiboldcell(color, data){
		hicell(color,"<b>${data}</b>")
	}
	
	static String headingsRow(){
		
		MapEntryData headings = new MapEntryData(name: '<b>Customer</b>', index: '<b>Stop</b>',
				dark: '<b>Dark</b>', red: '<b>Red</b>', black: '<b>Black</b>',
				address: '<b>Address</b>', phone: '<b>Phone</b>', due:'<b>Still Due</b>',
				drive: '<b>Where</b>', notes: '<b>Notes</b>', check: '<b>Check#</b>',
				amount: '<b>Amount</b>', delivered: '<b>Delivered By</b>')
		// This must be set before tableDumpLine runs, or the bold labels would be escaped.
		headings.headingRow = true
			
		return headings.tableDumpLine()
	}
}
