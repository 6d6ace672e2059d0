/*
 * Ship record held in private fields with getters and setters, plus several ...Str and Name
 * methods that map int codes to Chinese display labels. Each mapping method reads only its own
 * field and falls back to a default label for any code not listed, so zero or unexpected codes
 * still yield text. The raw codes stay readable and writable through their getters and setters
 * alongside the label methods. Attached documents come as a list of the inner Files class, whose
 * getTypeName does the same kind of mapping for document types.
 */
package com.prilatec.nvocc.model;

import java.util.List;

public class ShipResp {

    private String id;
    private String shipownerid;
    private String source;
    private String nameCn;
    private String nameEn;
    private String mmsi;
    private String dwt;
    private int width;
    private int length;
    /**
     * Read as a code by getCockpitPositionStr; the raw int is still exposed through its own getter
     * and setter.
     */
    private int cockpitPosition;
    private int sealingEquipment;
    /**
     * A code, not a measurement: getDraftStr maps it to a gauge label, while draughtFull below
     * holds free text.
     */
    private int draft;
    private int isMonitor;
    private String draughtFull;
    private String portRegistry;
    private String warehouseLength;
    private String warehouseWidth;
    private String typeDepth;
    private String createTime;
    private String changer;
    private String changTime;
    /**
     * Codes 1 and 2 are named by getStatusString; every other value shares the uncertified label.
     */
    private int status;
    private int isable;
    private int shipType;
    private String qualificationNo;
    private String operationNo;
    /**
     * getFiles returns this stored list itself, so changes made through that reference are seen by
     * this object.
     */
    private List<Files> files;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setShipownerid(String shipownerid) {
        this.shipownerid = shipownerid;
    }

    public String getShipownerid() {
        return shipownerid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setDwt(String dwt) {
        this.dwt = dwt;
    }

    public String getDwt() {
        return dwt;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public void setCockpitPosition(int cockpitPosition) {
        this.cockpitPosition = cockpitPosition;
    }

    public int getCockpitPosition() {
        return cockpitPosition;
    }

    /**
     * Code 1 gives the front-mounted label and 2 the rear-mounted label; any other value,
     * including the default 0, gives the unknown label.
     */
    public String getCockpitPositionStr() {
        switch (cockpitPosition) {
            case 1:
                return "前置";
            case 2:
                return "后置";
            default:
                return "未知";
        }

    }

    public void setSealingEquipment(int sealingEquipment) {
        this.sealingEquipment = sealingEquipment;
    }

    public int getSealingEquipment() {
        return sealingEquipment;
    }

    /**
     * Codes 1 to 3 pick the automatic shed, manual shed or tarpaulin label; every other value,
     * including 0, reads as none.
     */
    public String getSealingEquipmentStr() {
        switch (sealingEquipment) {
            case 1:
                return "自动棚架";
            case 2:
                return "手动棚架";
            case 3:
                return "雨布";
            default:
                return "无";
        }
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public int getDraft() {
        return draft;
    }

    /**
     * Codes 1 to 4 each return a different water-gauge label; 0 and any other value return the
     * none label.
     */
    public String getDraftStr() {
        switch (draft) {
            case 1:
                return "武钢水尺";
            case 2:
                return "马钢水尺";
            case 3:
                return "重钢水尺";
            case 4:
                return "船检所水尺";
            default:
                return "无";
        }
    }

    public void setIsMonitor(int isMonitor) {
        this.isMonitor = isMonitor;
    }

    public int getIsMonitor() {
        return isMonitor;
    }

    /**
     * Only exactly 0 maps to none; any other value, such as 2 or a negative number, maps to the
     * present label.
     */
    public String getIsMonitorStr() {
        return isMonitor == 0 ? "无" : "有";
    }

    public void setDraughtFull(String draughtFull) {
        this.draughtFull = draughtFull;
    }

    public String getDraughtFull() {
        return draughtFull;
    }

    public void setPortRegistry(String portRegistry) {
        this.portRegistry = portRegistry;
    }

    public String getPortRegistry() {
        return portRegistry;
    }

    public void setWarehouseLength(String warehouseLength) {
        this.warehouseLength = warehouseLength;
    }

    public String getWarehouseLength() {
        return warehouseLength;
    }

    public void setWarehouseWidth(String warehouseWidth) {
        this.warehouseWidth = warehouseWidth;
    }

    public String getWarehouseWidth() {
        return warehouseWidth;
    }

    public void setTypeDepth(String typeDepth) {
        this.typeDepth = typeDepth;
    }

    public String getTypeDepth() {
        return typeDepth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setChanger(String changer) {
        this.changer = changer;
    }

    public String getChanger() {
        return changer;
    }

    public void setChangTime(String changTime) {
        this.changTime = changTime;
    }

    public String getChangTime() {
        return changTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Starts from the uncertified label and overrides it for 1 (certified) or 2 (not passed). The
     * two checks cannot both match, and any other status, such as 0 or 3, keeps the uncertified
     * label.
     */
    public String getStatusString() {
        String str = "未认证";
        if (status == 1) {
            str = "已认证";
        }
        if (status == 2) {
            str = "未通过";
        }
        return str;
    }

    public void setIsable(int isable) {
        this.isable = isable;
    }

    public int getIsable() {
        return isable;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public int getShipType() {
        return shipType;
    }

    public void setQualificationNo(String qualificationNo) {
        this.qualificationNo = qualificationNo;
    }

    public String getQualificationNo() {
        return qualificationNo;
    }

    public void setOperationNo(String operationNo) {
        this.operationNo = operationNo;
    }

    public String getOperationNo() {
        return operationNo;
    }

    public void setFiles(List<Files> files) {
        this.files = files;
    }

    public List<Files> getFiles() {
        return files;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ShipResp. Here fileSize is
     * a long, so sizes beyond the int range fit.
     */
    public class Files {

        private String fileName;
        private String fileUrl;
        private long fileSize;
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

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Maps document type codes 9 to 15 and 17 to their certificate or photo labels; for
         * example, 9 and 10 are the front and back of the ID card. Code 16 and any unlisted code
         * fall through to the other label.
         */
        public String getTypeName(){
            switch (type){
                case 9:
                    return "身份证（正）";
                case 10:
                    return "身份证（反）";
                case 11:
                    return "船舶所有权证书";
                case 12:
                    return "船舶营运证";
                case 13:
                    return "国籍证书";
                case 14:
                    return "检验证书";
                case 15:
                    return "挂靠协议";
                case 17:
                    return "船舶照片";
                default:
                    return "其它";
            }
        }
    }
}
