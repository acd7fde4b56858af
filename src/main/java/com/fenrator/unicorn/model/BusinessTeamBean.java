/*
 * Holds team statistics: two totals and a list of per-team entries, each a TeamlistBean record
 * with counts, display strings and a dtt string. Values are only stored and returned; nothing here
 * computes, checks or derives them.
 */
package com.fenrator.unicorn.model;

import java.util.List;

public class BusinessTeamBean{

    /**
     * Int totals default to 0 when never set.
     */
    private int memberStaticas;
    private int PartnerStaticas;

    /**
     * Null until setTeamlist is called; getTeamlist returns this same list, so changes made
     * through it are seen by every holder of the bean.
     */
    private List<TeamlistBean> Teamlist;

    public int getMemberStaticas() {
        return memberStaticas;
    }

    public void setMemberStaticas(int memberStaticas) {
        this.memberStaticas = memberStaticas;
    }

    public int getPartnerStaticas() {
        return PartnerStaticas;
    }

    public void setPartnerStaticas(int PartnerStaticas) {
        this.PartnerStaticas = PartnerStaticas;
    }

    public List<TeamlistBean> getTeamlist() {
        return Teamlist;
    }

    public void setTeamlist(List<TeamlistBean> Teamlist) {
        this.Teamlist = Teamlist;
    }

    /**
     * Static nested class, so entries can be created without an outer BusinessTeamBean instance.
     */
    public static class TeamlistBean {
        private int regionid;
        private String photourl;
        private String name;
        private String nick;
        /**
         * Count fields are ints and default to 0; no check ties them to each other or to the outer
         * totals.
         */
        private int agentnum;
        private int vacancynum;
        private int membernum;
        private int partnernum;
        /**
         * Kept as a raw string; nothing here parses it.
         */
        private String dtt;

        public int getRegionid() {
            return regionid;
        }

        public void setRegionid(int regionid) {
            this.regionid = regionid;
        }

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getAgentnum() {
            return agentnum;
        }

        public void setAgentnum(int agentnum) {
            this.agentnum = agentnum;
        }

        public int getVacancynum() {
            return vacancynum;
        }

        public void setVacancynum(int vacancynum) {
            this.vacancynum = vacancynum;
        }

        public int getMembernum() {
            return membernum;
        }

        public void setMembernum(int membernum) {
            this.membernum = membernum;
        }

        public int getPartnernum() {
            return partnernum;
        }

        public void setPartnernum(int partnernum) {
            this.partnernum = partnernum;
        }

        public String getDtt() {
            return dtt;
        }

        public void setDtt(String dtt) {
            this.dtt = dtt;
        }
    }
}
