/*
 * Pairs an idServicio with the raw bytes of photoVale for Jackson mapping.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanFotoVale {
    @JsonProperty
    private int idServicio;

    /**
     * Jackson writes a byte[] as a Base64 string in JSON and decodes such a string back into bytes
     * when reading.
     */
    @JsonProperty
    private byte[] photoVale;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    /**
     * Returns the array itself, so writes into it by a caller show up in this bean.
     */
    public byte[] getPhotoVale() {
        return photoVale;
    }

    public void setPhotoVale(byte[] photoVale) {
        this.photoVale = photoVale;
    }
}
