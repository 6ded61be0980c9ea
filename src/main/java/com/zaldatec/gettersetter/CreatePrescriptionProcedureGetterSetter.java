/*
 * Carries one procedure line of a prescription as eight Strings. Because it is Serializable and
 * every field is a String, default serialization covers the whole object.
 */
package com.zaldatec.gettersetter;

import java.io.Serializable;

/**
 * One procedure line of a prescription. procedureTemplateId is the template it came from, "0"
 * when it was chosen by itself.
 */
public class CreatePrescriptionProcedureGetterSetter implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes it, and copies serialized before the change no longer
     * deserialize.
     */
    String procedureId, procedureName, cost, typeId, remark, procedureOnBodyPart, bodyPartDescription,
        procedureTemplateId;

    /**
     * Eight positional Strings are stored unchanged. procedureTemplateId comes last, so a line
     * chosen by itself passes "0" there.
     */
    public CreatePrescriptionProcedureGetterSetter(String procedureId, String procedureName, String cost, String typeId, String remark,
                                                   String procedureOnBodyPart, String bodyPartDescription, String procedureTemplateId) {
        this.procedureId = procedureId;
        this.procedureName = procedureName;
        this.cost = cost;
        this.typeId = typeId;
        this.remark = remark;
        this.procedureOnBodyPart = procedureOnBodyPart;
        this.bodyPartDescription = bodyPartDescription;
        this.procedureTemplateId = procedureTemplateId;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getCost() {
        return cost;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getRemark() {
        return remark;
    }

    public String getProcedureOnBodyPart() {
        return procedureOnBodyPart;
    }

    public String getBodyPartDescription() {
        return bodyPartDescription;
    }

    public String getProcedureTemplateId() {
        return procedureTemplateId;
    }
}
