<?xml version="1.0" encoding="UTF-8"?>
<!--
  processUim: per page, <PageID>Action.java in <package-prefix>.actions: the
  Struts action that struts.nim maps to /<PageID>Action. It picks the forward
  of the pressed submit control (the o3action the JSP's button sends), which
  struts.nim holds for each one with a LINK, else doLoopback. The server calls
  are the runtime's.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="package-prefix"/>

  <xsl:template match="/">
    <chunks>
      <xsl:for-each select="//chunk[@type = 'xim']">
        <chunk type="action" name="{@name}">
          <xsl:apply-templates select="PAGE"/>
        </chunk>
      </xsl:for-each>
    </chunks>
  </xsl:template>

  <xsl:template match="PAGE">
    <xsl:text>package </xsl:text><xsl:value-of select="$package-prefix"/><xsl:text>.actions;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The Struts action of page </xsl:text><xsl:value-of select="@PAGE_ID"/><xsl:text>, generated from its UIM.
 */
public class </xsl:text><xsl:value-of select="@PAGE_ID"/><xsl:text>Action extends Action {

  /** The identifiers of the submit controls that have a forward. */
  private static final List&lt;String&gt; CONTROLS = Arrays.asList(</xsl:text>
    <xsl:for-each select="ACTION/ACTION_CONTROL[LINK]">
      <xsl:text>"</xsl:text>
      <xsl:call-template name="escape">
        <xsl:with-param name="text" select="@ACTION_IDENTIFIER"/>
      </xsl:call-template>
      <xsl:text>"</xsl:text>
      <xsl:if test="position() != last()">, </xsl:if>
    </xsl:for-each>
    <xsl:text>);

  /**
   * @return the forward of the pressed control, else doLoopback
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    String control = request.getParameter("o3action");
    return mapping.findForward(CONTROLS.contains(control) ? control : "doLoopback");
  }
}
</xsl:text>
  </xsl:template>

  <!-- The text as the content of a Java string literal: \ and " escaped. -->
  <xsl:template name="escape">
    <xsl:param name="text"/>
    <xsl:variable name="c" select="substring(translate($text, translate($text, '\&quot;', ''), ''), 1, 1)"/>
    <xsl:choose>
      <xsl:when test="$c">
        <xsl:value-of select="concat(substring-before($text, $c), '\', $c)"/>
        <xsl:call-template name="escape">
          <xsl:with-param name="text" select="substring-after($text, $c)"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
