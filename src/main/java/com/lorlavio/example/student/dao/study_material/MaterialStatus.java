package com.lorlavio.example.student.dao.study_material;

import java.util.List;

/* Whether a material is still offered (getMaterialStatus): status 1 means it was removed. */
public class MaterialStatus {
    private Integer code;
    private List<MaterialBean> material;

    public Integer getCode() {
        return code;
    }

    public List<MaterialBean> getMaterial() {
        return material;
    }

    public static class MaterialBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
