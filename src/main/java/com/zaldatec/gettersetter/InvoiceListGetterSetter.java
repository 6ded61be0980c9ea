/*
 * Holds one invoice as nine strings set once in the constructor and read back through getters. No
 * arithmetic or conversion happens here, so totals, payments, discounts, dues and wave-offs stay
 * text that a caller must parse before comparing or summing.
 */
package com.zaldatec.gettersetter;

/**
 * One invoice of a patient. Amounts are numeric text; webURL is the invoice's print page.
 */
public class InvoiceListGetterSetter {
    String invoiceDate, invoiceNumber, totalAmount, totalPaid, totalDiscount, due, totalWaveOff,
        isSettled, webURL;

    /**
     * All nine parameters are positional Strings, so swapping two amounts still compiles; the
     * order is date, number, total, paid, discount, due, wave-off, isSettled, webURL, and
     * isSettled has no getter, so it can only be read from inside this package.
     */
    public InvoiceListGetterSetter(String invoiceDate, String invoiceNumber, String totalAmount, String totalPaid,
                                   String totalDiscount, String due, String totalWaveOff, String isSettled, String webURL) {
        this.invoiceDate = invoiceDate;
        this.invoiceNumber = invoiceNumber;
        this.totalAmount = totalAmount;
        this.totalPaid = totalPaid;
        this.totalDiscount = totalDiscount;
        this.due = due;
        this.totalWaveOff = totalWaveOff;
        this.isSettled = isSettled;
        this.webURL = webURL;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public String getDue() {
        return due;
    }

    public String getTotalWaveOff() {
        return totalWaveOff;
    }

    public String getWebURL() {
        return webURL;
    }
}
