/*
 * Turns the first sheet of an .xlsx workbook into tab-delimited text lines. toTabDelimited reads
 * every row as formatted strings and passes rows through until it finds a header row whose first
 * cell is 'unpaid'. It then moves the known column indices in ixValues to match that header's
 * names. After the header it keeps rows only while their flag cell reads '1' and their year cell
 * matches the current year. The rows go to sortTheList, which orders them by map, stop and
 * customer, and each row is then joined with tabs. ixValues is instance state that toTabDelimited
 * changes, so a second call starts from the positions found by the first.
 */
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.FormulaEvaluator
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator
import org.apache.poi.xssf.usermodel.XSSFWorkbook

import java.text.SimpleDateFormat

class MapSpreadsheet {
    /**
     * Default zero-based column for each lowercase heading name. A heading found in the header row
     * replaces its entry, and names not in this map are ignored.
     */
    def ixValues = [
            'year': 1,
            'address': 8,
            'street': 9,
            'city': 10,
            'zip' : 11,
            'still due': 17,
            'map id': 21,
            'notes': 22,
            'phone': 13,
            'drive': 14,
            'customer': 7,
            'scout': 3,
            'dark': 4,
            'red': 5,
            'black': 6,
            'flag': 2,
            'map': 19,
            'stop': 20,
            'check num': 18,
            'amount': 15,
            'paid': 16
    ]
    int minColumnCount = 20
    /**
     * The order of these names sets sort priority: map first, then stop, then customer.
     */
    List<String> sortNames = ['map', 'stop', 'customer']

    Workbook workbook
    FormulaEvaluator formulaEvaluator

    MapSpreadsheet(Workbook workbook, FormulaEvaluator formulaEvaluator) {
        this.workbook = workbook
        this.formulaEvaluator = formulaEvaluator
    }

    /**
     * Opens the file as an .xlsx workbook and binds a formula evaluator to that same workbook so
     * formula cells can be computed.
     */
    static MapSpreadsheet getInstance(File file) {
        XSSFWorkbook workbook = new XSSFWorkbook(file)
        XSSFFormulaEvaluator formulaEvaluator = new XSSFFormulaEvaluator(workbook)
        return new MapSpreadsheet(workbook, formulaEvaluator)
    }

    List<String> toTabDelimited() {
        // The current four-digit year as a string, compared with each data row's year cell.
        String year = (new SimpleDateFormat('yyyy')).format(new Date())
        int yearColumn = ixValues['year']
        int headerRow = -1
        boolean foundHeadingsRow = false
        int flagColumn = ixValues['flag']
        Boolean keepRow = null
        Sheet sheet = workbook.getSheetAt(0)
        DataFormatter dataFormatter = new DataFormatter()
        List rowList = []
        int rowNumber = 0
        for (Row row : sheet) {
            // Once a flag other than '1' has been seen, keepRow stays false and every later row is
            // skipped without being read.
            if (keepRow == null || keepRow) {
                List rowStringList = []
                int colIx = 0
                for (Cell cell : row) {
                    // The row's iterator skips cells that were never created, so pad with '' up to
                    // this cell's column to keep each value at its column index.
                    while (colIx < cell.columnIndex) {
                        rowStringList.add('')
                        colIx++
                    }
                    String value = null
                    if (cell.cellType == CellType.FORMULA) {
                        // evaluateInCell replaces the formula with its computed result in the
                        // workbook, so the formatter sees the value rather than the formula text.
                        value = dataFormatter.formatCellValue(formulaEvaluator.evaluateInCell(cell))
                    } else {
                        value = dataFormatter.formatCellValue(cell)
                    }
                    rowStringList.add(value)
                    colIx++
                }

                // determine the value of keepRow
                if (keepRow == null || !foundHeadingsRow) {
                    // looking for the row with the header names
                    boolean isHeaderRow = rowStringList[0]?.toLowerCase()?.trim() == 'unpaid'
                    if (isHeaderRow) {  //process the header row
                        keepRow = true
                        headerRow = rowNumber
                        foundHeadingsRow = true

                        // reset the indices of the known headings to their column in the header row
                        rowStringList.eachWithIndex { head, ix ->
                            String lower = stripQuotes(head.toLowerCase())
                            if (ixValues[lower]) {
                                ixValues[lower] = ix
                            }
                        }
                        // The year and flag columns are read again after the remap so the filters
                        // follow the header's layout.
                        yearColumn = ixValues['year']
                        flagColumn = ixValues['flag']
                    }
                } else {  // not looking for header row, keepRow is either true or false (not null)
                    // A row too short to reach the flag column leaves keepRow unchanged.
                    if (rowStringList.size() <= flagColumn) {
                        // no-op (the row has no flag column)
                    } else {
                        String flagValue = rowStringList[flagColumn].trim()
                        if (flagValue != '1') {
                            keepRow = false
                        } else if (!keepRow) {  // keepRow can change to false after row header, but shouldn't change back to true
                            System.err.println("ERROR: row ${rowNumber} with a flag of '1' was found after a row with a flag of zero")
                        }
                        // else, keepRow == true && rowFlag == '1', so no change (no-op)
                    }
                }
                // Rows before the header, where keepRow is still null, and the header row itself
                // are kept unconditionally. After the header, a kept row must also have a year cell
                // equal to the year string built above.
                if (keepRow == null || rowNumber == headerRow || (keepRow && rowStringList[yearColumn] == year)) {
                    rowList.add(rowStringList)
                }
            }
            rowNumber++
        }
        List sort = []
        sortNames.each { sort << ixValues[it] }
        rowList = sortTheList(sort, rowList, headerRow)
        List returnValue = []
        rowList.each { List<String> sortedRowStringList ->
            String rowData = sortedRowStringList.join('\t')
            // replaceAll does not overlap matches, so 'a\t\t\tb' becomes 'a\t \t\tb' on the first
            // pass and needs a second pass to reach 'a\t \t \tb'. Each empty inner field ends up
            // as a single space.
            while (rowData.contains('\t\t')) rowData = rowData.replaceAll('\t\t', '\t \t')
            returnValue << rowData
        }
        return returnValue
    }

    List<List<String>> sortTheList(List<Integer> sort, ArrayList<List<String>> lists, int headerRow) {
        StringBuilder sb = new StringBuilder()
        List keys = []
        Map keyMap = [:]
        String key = null
        lists.eachWithIndex { List<String> workData, int ix  ->
            // rows up to the header row get keys that sort before all others, in their original order
            if (ix <= headerRow) {
                // Tabs sort before any printable text, so these rows stay at the top in index
                // order.
                key = '\t\t\t' + "${ix}".padLeft( 4, '0' )
            } else {
                sb.setLength(0)
                sort.each { int sortIx ->
                    String val = workData[sortIx]
                    sb.append(val).append('\t')
                }
                // The padded index keeps keys unique, so rows with equal sort values do not
                // overwrite each other in keyMap. For map '3', stop '12', customer 'A' at index 5,
                // the key is '3\t12\tA\t0005'.
                sb.append("${ix}".padLeft( 4, '0' ))
                key = sb.toString()
            }
            keys << key
            keyMap[key] = workData
        }
        // This is plain string order, so numeric-looking values compare character by character and
        // stop '12' comes before stop '3'.
        keys = keys.sort(false) { a, b -> a <=> b }
        List resultList = []
        keys.each { String keyValue ->
            resultList << keyMap[keyValue]
        }
        return resultList
    }

    /**
     * The '""' check runs before trimming. Each pass drops the first and last characters when the
     * trimmed value is longer than two characters and starts with a quote, without checking the
     * last character. For example, '""Notes""' becomes '"Notes"' and then 'Notes'.
     */
    String stripQuotes( String val) {
        // strips up to two levels of surrounding quotes
        if (val == '""') return ''
        val = val.trim()
        if (val && val.size() > 2 && val.charAt(0) == '"') {
            val = val.substring(1, val.length() - 1)
            val = val.trim()
        }
        if (val && val.size() > 2 && val.charAt(0) == '"') {
            val = val.substring(1, val.length() - 1)
            val = val.trim()
        }
        return val
    }
}
