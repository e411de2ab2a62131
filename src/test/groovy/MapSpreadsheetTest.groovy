/*
 * Writes small .xlsx workbooks with Apache POI and checks what MapSpreadsheet.toTabDelimited
 * returns for them. Leading rows up to and including the 'unpaid' header come out unchanged. Stop
 * rows remain only when Flag is 1, Year is the current year and Stop is not 0, and they are sorted
 * by map and then by stop. Formulas come out evaluated, whole numbers have no decimals, and empty
 * or absent cells become a single space. The Flag column is found by its heading wherever it sits.
 */
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Test

import static org.junit.Assert.assertEquals

class MapSpreadsheetTest {
    /**
     * Read at run time so the test rows always fall in the year the filter keeps.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR)

    @Test
    void toTabDelimitedKeepsTitleAndHeaderThenSortsThisYearsFlaggedRows() {
        // Old is dropped for its year, Zero for its flag and Late for stop 0; Smith's '=2*5' comes
        // out as 10.
        List<String> lines = toTabDelimited([
                ['Mulch orders'],
                ['unpaid', '"Map"', 'Flag', 'Year', 'Stop', 'Customer', 'Phone', 'Amount'],
                ['y', 'A', 1, year, 2, 'Smith', '555-1000', '=2*5'],
                ['y', 'A', 1, year, 1, 'Jones', '', 20],
                ['y', 'B', 1, year, 1, 'Lee', '555-3000', 30],
                ['y', 'A', 1, 2000, 3, 'Old', '555-4000', 40],
                ['y', 'C', 0, year, 1, 'Zero', '555-5000', 50],
                ['y', 'A', 1, year, 0, 'Late', '555-6000', 60]
        ])

        assertEquals([
                'Mulch orders',
                'unpaid\t"Map"\tFlag\tYear\tStop\tCustomer\tPhone\tAmount',
                "y\tA\t1\t${year}\t1\tJones\t \t20".toString(),
                "y\tA\t1\t${year}\t2\tSmith\t555-1000\t10".toString(),
                "y\tB\t1\t${year}\t1\tLee\t555-3000\t30".toString()
        ], lines)
    }

    @Test
    void toTabDelimitedReadsEmptyRowsMissingCellsAndAMovedFlagColumn() {
        // The empty first row becomes an empty line, Smith's absent phone cell becomes a space,
        // and Flag is the last column here.
        List<String> lines = toTabDelimited([
                [],
                ['unpaid', 'Year', 'Map', 'Stop', 'Customer', 'Phone', 'Flag'],
                ['y', year, 'A', 2, 'Smith', null, 1],
                ['y', year, 'A', 1, 'Jones', '555-2000', 1],
                ['y', year, 'B', 1, 'Zero', '555-3000', 0]
        ])

        assertEquals([
                '',
                'unpaid\tYear\tMap\tStop\tCustomer\tPhone\tFlag',
                "y\t${year}\tA\t1\tJones\t555-2000\t1".toString(),
                "y\t${year}\tA\t2\tSmith\t \t1".toString()
        ], lines)
    }

    /** Writes the rows to an .xlsx file (a null value leaves its cell out) and reads it back. */
    private static List<String> toTabDelimited(List<List> rows) {
        // A temporary file, removed when the JVM exits, so the spreadsheet is read back from a
        // real .xlsx.
        File file = File.createTempFile('orders', '.xlsx')
        file.deleteOnExit()
        XSSFWorkbook workbook = new XSSFWorkbook()
        def sheet = workbook.createSheet()
        rows.eachWithIndex { List values, int rowIx ->
            def row = sheet.createRow(rowIx)
            values.eachWithIndex { value, int colIx ->
                if (value == null) return
                def cell = row.createCell(colIx)
                if (value instanceof Number) {
                    cell.setCellValue(value as double)
                } else if (value.startsWith('=')) {
                    cell.setCellFormula(value.substring(1))
                } else if (value) {
                    cell.setCellValue(value)
                }
            }
        }
        file.withOutputStream { workbook.write(it) }
        return MapSpreadsheet.getInstance(file).toTabDelimited()
    }
}
