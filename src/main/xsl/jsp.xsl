<?xml version="1.0" encoding="UTF-8"?>
<!--
  processUim: per page, the JSP document (.jspx): the page title, its clusters
  and lists with their field labels and value bindings, its action controls
  and links, all taken from the XIM. A SPLIT_WINDOW page gets a frameset
  (.jsps) as well. With preview='true' the page is written as HTML
  (.content.html), with the texts the XIM then carries. The v7style pass
  writes nothing.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:jsp="http://java.sun.com/JSP/Page"
  xmlns:norvora="http://www.curamsoftware.com/norvora"
  exclude-result-prefixes="norvora">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:param name="package-prefix"/>
  <xsl:param name="static-content-server-url"/>
  <xsl:param name="preview" select="'false'"/>
  <xsl:param name="preview-fail-on-error" select="'false'"/>
  <xsl:param name="help-node"/>
  <xsl:param name="page-style" select="'parent'"/>
  <xsl:param name="mandatory-icon-help-text"/>
  <xsl:param name="list-sort-anchor-spantext"/>
  <xsl:param name="list-header-detailsrow-spantext"/>
  <xsl:param name="list-header-actions-spantext"/>
  <xsl:param name="list-header-singleselect-spantext"/>
  <xsl:param name="norvora-cluster-toggle-spantext"/>

  <xsl:template match="/">
    <chunks>
      <xsl:if test="$page-style != 'v7style'">
        <xsl:for-each select="//chunk[@type = 'xim']/PAGE">
          <xsl:choose>
            <xsl:when test="$preview = 'true'">
              <chunk type="preview" name="{@PAGE_ID}">
                <xsl:apply-templates select="." mode="html"/>
              </chunk>
            </xsl:when>
            <xsl:otherwise>
              <chunk type="jsp" name="{@PAGE_ID}">
                <jsp:root version="2.0">
                  <jsp:directive.page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"/>
                  <xsl:apply-templates select="." mode="html"/>
                </jsp:root>
              </chunk>
              <xsl:if test="@TYPE = 'SPLIT_WINDOW'">
                <chunk type="jsp-frameset" name="{@PAGE_ID}">
                  <jsp:root version="2.0">
                    <jsp:directive.page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"/>
                    <html>
                      <frameset cols="30%,70%">
                        <frame name="{@PAGE_ID}_nav" src="{@PAGE_ID}Page.do?o3frame=nav"/>
                        <frame name="{@PAGE_ID}_content" src="{@PAGE_ID}Page.do?o3frame=content"/>
                      </frameset>
                    </html>
                  </jsp:root>
                </chunk>
              </xsl:if>
            </xsl:otherwise>
          </xsl:choose>
        </xsl:for-each>
      </xsl:if>
    </chunks>
  </xsl:template>

  <xsl:template match="PAGE" mode="html">
    <html>
      <head>
        <title><xsl:apply-templates select="DISPLAY/PAGE_TITLE"/></title>
        <link rel="stylesheet" href="{$static-content-server-url}/CDEJ/css/custom.css"/>
      </head>
      <body class="page" id="{@PAGE_ID}">
        <h1 class="page-title"><xsl:apply-templates select="DISPLAY/PAGE_TITLE"/></h1>
        <form method="post" action="{@PAGE_ID}Action.do">
          <xsl:for-each select="DISPLAY/HIDDEN_FIELD[not(@PARAMETER_NAME = preceding-sibling::HIDDEN_FIELD/@PARAMETER_NAME)]">
            <input type="hidden" name="{@PARAMETER_NAME}" value="${{param.{@PARAMETER_NAME}}}"/>
          </xsl:for-each>
          <xsl:apply-templates select="DISPLAY/*[self::CLUSTER or self::LIST or self::ACTION_SET]"/>
        </form>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="PAGE_TITLE">
    <xsl:for-each select="TITLE_ELEMENT">
      <xsl:value-of select="@VALUE"/>
      <xsl:if test="position() != last()"><xsl:text> </xsl:text></xsl:if>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="CLUSTER">
    <div class="cluster">
      <h2>
        <span class="toggle" title="{$norvora-cluster-toggle-spantext}"/>
        <xsl:value-of select="@TITLE"/>
      </h2>
      <table>
        <xsl:for-each select="CLUSTER_ROW">
          <tr>
            <xsl:for-each select="FIELD">
              <th><xsl:value-of select="@LABEL"/></th>
              <td><xsl:apply-templates select="." mode="value"/></td>
            </xsl:for-each>
          </tr>
        </xsl:for-each>
      </table>
      <xsl:apply-templates select="ACTION_SET"/>
    </div>
  </xsl:template>

  <xsl:template match="LIST">
    <div class="list">
      <h2><xsl:value-of select="@TITLE"/></h2>
      <table>
        <tr>
          <xsl:for-each select=".//FIELD">
            <th><span class="sort" title="{$list-sort-anchor-spantext}"/><xsl:value-of select="@LABEL"/></th>
          </xsl:for-each>
        </tr>
        <tr>
          <xsl:for-each select=".//FIELD">
            <td><xsl:apply-templates select="." mode="value"/></td>
          </xsl:for-each>
        </tr>
      </table>
    </div>
  </xsl:template>

  <!-- A field's value: an input bound to its target, else its source shown. -->
  <xsl:template match="FIELD" mode="value">
    <xsl:choose>
      <xsl:when test="$preview = 'true' and @TARGET_BEAN">
        <input type="text" name="{@TARGET_FIELD}"/>
      </xsl:when>
      <xsl:when test="$preview = 'true'">
        <span class="value"><xsl:value-of select="@SOURCE_FIELD"/></span>
      </xsl:when>
      <xsl:when test="@TARGET_BEAN">
        <norvora:input bean="{@TARGET_BEAN}" property="{@TARGET_FIELD}"
          initialBean="{@INITIAL_BEAN}" initialProperty="{@INITIAL_FIELD}"
          domain="{@DOMAIN}" maxlength="{@MAXLENGTH}"/>
      </xsl:when>
      <xsl:otherwise>
        <norvora:field bean="{@SOURCE_BEAN}" property="{@SOURCE_FIELD}" domain="{@DOMAIN}"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="ACTION_SET">
    <div class="actions">
      <xsl:for-each select="ACTION_CONTROL">
        <xsl:choose>
          <xsl:when test="@ACTION_TYPE = 'SUBMIT' or @ACTION_TYPE = 'SUBMIT_AND_DISMISS'">
            <button type="submit" name="o3action" value="{@ACTION_IDENTIFIER}">
              <xsl:value-of select="@LABEL"/>
            </button>
          </xsl:when>
          <xsl:otherwise>
            <a class="action" href="{LINK/@PAGE_ID}Page.do">
              <xsl:value-of select="@LABEL"/>
            </a>
          </xsl:otherwise>
        </xsl:choose>
        <xsl:for-each select="LINK">
          <a class="link" href="{@PAGE_ID}Page.do">
            <xsl:for-each select="LINK_PARAMETER">
              <xsl:attribute name="data-{@NAME}">
                <xsl:value-of select="@PARAMETER_NAME"/>
              </xsl:attribute>
            </xsl:for-each>
            <xsl:value-of select="@PAGE_ID"/>
          </a>
        </xsl:for-each>
      </xsl:for-each>
    </div>
  </xsl:template>
</xsl:stylesheet>
