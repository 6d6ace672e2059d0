/*
 * Payee record whose private fields sit behind plain getters and setters: contact, bank name, bank
 * number, phone, id card and a list of attached files. No accessor checks or converts its value,
 * so each setter simply replaces the field, and getFiles hands back the same list reference that
 * setFiles stored.
 */
package com.prilatec.nvocc.model;

import java.util.List;

public class PayeeResp {

    private String id;
    private String payeeContact;
    private String payeeBankName;
    private String payeeBankNo;
    private String payeePhone;
    private String payeeIdCard;

    private List<Files> files;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPayeeContact(String payeeContact) {
        this.payeeContact = payeeContact;
    }

    public String getPayeeContact() {
        return payeeContact;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankNo(String payeeBankNo) {
        this.payeeBankNo = payeeBankNo;
    }

    public String getPayeeBankNo() {
        return payeeBankNo;
    }

    public void setPayeePhone(String payeePhone) {
        this.payeePhone = payeePhone;
    }

    public String getPayeePhone() {
        return payeePhone;
    }

    public void setPayeeIdCard(String payeeIdCard) {
        this.payeeIdCard = payeeIdCard;
    }

    public String getPayeeIdCard() {
        return payeeIdCard;
    }

    public void setFiles(List<Files> files) {
        this.files = files;
    }

    public List<Files> getFiles() {
        return files;
    }

    /**
     * Files is a non-static inner class, so every instance is tied to an enclosing PayeeResp and
     * must be created through one, as payeeResp.new Files(). Its fileSize is an int, unlike the
     * long used by ShipResp.Files.
     */
    public class Files {

        private String fileName;
        private String fileUrl;
        private int fileSize;
        private int type;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
