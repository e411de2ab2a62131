import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Test

import static org.junit.Assert.assertEquals

class MapSpreadsheetTest {

    @Test
    void toTabDelimitedKeepsTitleAndHeaderThenSortsThisYearsFlaggedRows() {
        int year = Calendar.getInstance().get(Calendar.YEAR)
        def rows = [
                ['Mulch orders'],
                ['unpaid', '"Map"', 'Flag', 'Year', 'Stop', 'Customer', 'Phone', 'Amount'],
                ['y', 'A', 1, year, 2, 'Smith', '555-1000', '=2*5'],
                ['y', 'A', 1, year, 1, 'Jones', '', 20],
                ['y', 'B', 1, year, 1, 'Lee', '555-3000', 30],
                ['y', 'A', 1, 2000, 3, 'Old', '555-4000', 40],
                ['y', 'C', 0, year, 1, 'Zero', '555-5000', 50],
                ['y', 'A', 1, year, 0, 'Late', '555-6000', 60]
        ]
        File file = File.createTempFile('orders', '.xlsx')
        file.deleteOnExit()
        XSSFWorkbook workbook = new XSSFWorkbook()
        def sheet = workbook.createSheet()
        rows.eachWithIndex { List values, int rowIx ->
            def row = sheet.createRow(rowIx)
            values.eachWithIndex { value, int colIx ->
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

        List<String> lines = MapSpreadsheet.getInstance(file).toTabDelimited()

        assertEquals([
                'Mulch orders',
                'unpaid\t"Map"\tFlag\tYear\tStop\tCustomer\tPhone\tAmount',
                "y\tA\t1\t${year}\t1\tJones\t \t20".toString(),
                "y\tA\t1\t${year}\t2\tSmith\t555-1000\t10".toString(),
                "y\tB\t1\t${year}\t1\tLee\t555-3000\t30".toString()
        ], lines)
    }
}
