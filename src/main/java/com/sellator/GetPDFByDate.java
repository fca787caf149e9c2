/*
 * Holds one page entry of a day's paper as read from the service's answer: its page number and id,
 * a section label and image, thumbnail, PDF and display-image paths. All are filled one by one
 * through setters, but only the page number and PDF path can be read back.
 */
package com.sellator;

/**
 * One page of a day's paper, from getdets_new.
 */
public class GetPDFByDate {
    private int page_no, page_dets_id;
    private String page_img_path, page_thumb_path, section_desc, page_pdf_path, page_dspimg_path;

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public void setPage_dets_id(int page_dets_id) {
        this.page_dets_id = page_dets_id;
    }

    public void setPage_img_path(String page_img_path) {
        this.page_img_path = page_img_path;
    }

    public void setPage_thumb_path(String page_thumb_path) {
        this.page_thumb_path = page_thumb_path;
    }

    public void setSection_desc(String section_desc) {
        this.section_desc = section_desc;
    }

    public String getPage_pdf_path() {
        return page_pdf_path;
    }

    public void setPage_pdf_path(String page_pdf_path) {
        this.page_pdf_path = page_pdf_path;
    }

    public void setPage_dspimg_path(String page_dspimg_path) {
        this.page_dspimg_path = page_dspimg_path;
    }
}
