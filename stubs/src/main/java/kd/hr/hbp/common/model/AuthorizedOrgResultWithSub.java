/*
 * Stand-in for the sibling HR platform app's permitted organisations with their subordinates (kd.hr.hbp).
 */
package kd.hr.hbp.common.model;

public class AuthorizedOrgResultWithSub extends AuthorizedOrgResult {

    public static AuthorizedOrgResultWithSub allOrg() {
        AuthorizedOrgResultWithSub result = new AuthorizedOrgResultWithSub();
        result.setHasAllOrgPerm(true);
        return result;
    }
}
