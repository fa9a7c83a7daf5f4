<?xml version="1.0" encoding="UTF-8"?>
<!--
  processUim: per page, the JSP document (.jspx): everything the XIM holds
  under DISPLAY, each element in the plainest HTML, with the value bindings,
  links and conditions taken from the XIM. A SPLIT_WINDOW page gets a
  frameset (.jsps) as well. With preview='true' the page is written as HTML
  (.content.html), with the texts the XIM then carries, every condition shown
  and each bean field as its property name. The v7style pass writes nothing:
  there is no chunk type for it.

  Values: a text as it is, a page parameter as ${param['NAME']}, a bean field
  as ${BEAN['FIELD']}, in a list's row ${BEAN['FIELD'][o3row.index]}. A
  CONDITION of IS_TRUE / IS_FALSE elements shows its element only when the
  bean fields hold (c:if), a LINK's its anchor (c:choose); a DYNAMIC
  condition is its script's, in the browser.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:jsp="http://java.sun.com/JSP/Page"
  xmlns:c="http://java.sun.com/jsp/jstl/core"
  xmlns:norvora="http://www.curamsoftware.com/norvora"
  exclude-result-prefixes="norvora c">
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
        <xsl:for-each select="@SCRIPT_FILE | DISPLAY//@SCRIPT_FILE">
          <script type="text/javascript" src="/{.}"/>
        </xsl:for-each>
      </head>
      <body class="page" id="{@PAGE_ID}">
        <xsl:apply-templates select="DISPLAY/SCRIPT" mode="event"/>
        <h1 class="page-title"><xsl:apply-templates select="DISPLAY/PAGE_TITLE"/></h1>
        <xsl:apply-templates select="DISPLAY/PAGE_TITLE/DESCRIPTION"/>
        <xsl:variable name="page" select="@PAGE_ID"/>
        <xsl:for-each select="$help-node/HELP">
          <a class="help" href="{$page}Help.do" accesskey="{@ACCESSKEY}">
            <img src="/{@ICON_KEY}" alt=""/>
            <xsl:value-of select="@TEXT_KEY"/>
          </a>
        </xsl:for-each>
        <form method="post" action="{@PAGE_ID}Action.do">
          <xsl:for-each select="DISPLAY/HIDDEN_FIELD[not(@PARAMETER_NAME = preceding-sibling::HIDDEN_FIELD/@PARAMETER_NAME)]">
            <input type="hidden" name="{@PARAMETER_NAME}" value="${{param.{@PARAMETER_NAME}}}"/>
          </xsl:for-each>
          <xsl:apply-templates select="DISPLAY/*" mode="if"/>
        </form>
      </body>
    </html>
  </xsl:template>

  <!-- What the page's head, body or form holds already, or that is no content. -->
  <xsl:template match="SERVER_INTERFACE|BEAN_SET_FIELD|CALL_SERVER|HIDDEN_FIELD|TAB_NAME|SCRIPT|CONDITION|EMPTY_FIELD"/>
  <xsl:template match="PAGE_TITLE" mode="if"/>

  <xsl:template match="PAGE_TITLE">
    <xsl:for-each select="TITLE_ELEMENT">
      <xsl:call-template name="value"/>
      <xsl:if test="position() != last()"><xsl:text> </xsl:text></xsl:if>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="TITLE">
    <xsl:for-each select="TITLE_ELEMENT"><xsl:call-template name="value"/></xsl:for-each>
  </xsl:template>

  <xsl:template match="DESCRIPTION">
    <p class="description">
      <xsl:for-each select="DESCRIPTION_ELEMENT"><xsl:call-template name="value"/></xsl:for-each>
    </p>
  </xsl:template>

  <!-- A cluster's or list's own DESCRIPTION text and DESCRIPTION element. -->
  <xsl:template name="description">
    <xsl:if test="@DESCRIPTION">
      <p class="description"><xsl:value-of select="@DESCRIPTION"/></p>
    </xsl:if>
    <xsl:apply-templates select="DESCRIPTION"/>
  </xsl:template>

  <!-- An element with a CONDITION of bean fields shows only when it holds. -->
  <xsl:template match="*" mode="if">
    <xsl:apply-templates select="."/>
  </xsl:template>

  <xsl:template match="*[CONDITION/IS_TRUE or CONDITION/IS_FALSE]" mode="if">
    <xsl:choose>
      <xsl:when test="$preview = 'true'">
        <xsl:apply-templates select="."/>
      </xsl:when>
      <xsl:otherwise>
        <c:if>
          <xsl:attribute name="test"><xsl:call-template name="test"/></xsl:attribute>
          <xsl:apply-templates select="."/>
        </c:if>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- The EL test of an element's IS_TRUE / IS_FALSE conditions. In a list's
       row, a field of the loop bean under the LOOP_FIELD's $ path is the
       row's. -->
  <xsl:template name="test">
    <xsl:text>${</xsl:text>
    <xsl:for-each select="CONDITION/IS_TRUE | CONDITION/IS_FALSE">
      <xsl:if test="position() != 1"> and </xsl:if>
      <xsl:if test="self::IS_FALSE">not </xsl:if>
      <xsl:call-template name="ref">
        <xsl:with-param name="bean" select="@NAME"/>
        <xsl:with-param name="field" select="@PROPERTY"/>
      </xsl:call-template>
      <xsl:variable name="list" select="../../ancestor-or-self::*[parent::LIST][1][self::FIELD or
        self::CONTAINER or self::WIDGET or self::ACTION_CONTROL or self::DETAILS_ROW]/.."/>
      <xsl:variable name="path">
        <xsl:call-template name="path"><xsl:with-param name="s" select="@PROPERTY"/></xsl:call-template>
      </xsl:variable>
      <xsl:variable name="loop-path">
        <xsl:call-template name="path"><xsl:with-param name="s" select="$list/@LOOP_FIELD"/></xsl:call-template>
      </xsl:variable>
      <xsl:if test="@NAME = $list/@LOOP_BEAN and $path = $loop-path">[o3row.index]</xsl:if>
    </xsl:for-each>
    <xsl:text>}</xsl:text>
  </xsl:template>

  <!-- A bean field's $ path: all before its last $. -->
  <xsl:template name="path">
    <xsl:param name="s"/>
    <xsl:if test="contains($s, '$')">
      <xsl:value-of select="concat(substring-before($s, '$'), '$')"/>
      <xsl:call-template name="path">
        <xsl:with-param name="s" select="substring-after($s, '$')"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- An element's LINK anchor; when the LINK has a CONDITION of bean fields,
       the anchor only when it holds, else what stands in its place. -->
  <xsl:template name="link">
    <xsl:param name="anchor"/>
    <xsl:param name="else"/>
    <xsl:choose>
      <xsl:when test="$preview = 'true' or not(LINK/CONDITION/IS_TRUE or LINK/CONDITION/IS_FALSE)">
        <xsl:copy-of select="$anchor"/>
      </xsl:when>
      <xsl:otherwise>
        <c:choose>
          <c:when>
            <xsl:attribute name="test">
              <xsl:for-each select="LINK"><xsl:call-template name="test"/></xsl:for-each>
            </xsl:attribute>
            <xsl:copy-of select="$anchor"/>
          </c:when>
          <c:otherwise><xsl:copy-of select="$else"/></c:otherwise>
        </c:choose>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- The EL of a bean field, or of a page parameter for the bean PAGE. -->
  <xsl:template name="ref">
    <xsl:param name="bean" select="@SOURCE_BEAN"/>
    <xsl:param name="field" select="@SOURCE_FIELD"/>
    <xsl:choose>
      <xsl:when test="$bean = 'PAGE'">param</xsl:when>
      <xsl:otherwise><xsl:value-of select="$bean"/></xsl:otherwise>
    </xsl:choose>
    <xsl:value-of select="concat(&quot;['&quot;, $field, &quot;']&quot;)"/>
    <xsl:if test="@SOURCE_IS_LIST = 'true' and ancestor::LIST">[o3row.index]</xsl:if>
  </xsl:template>

  <!-- An element's source as text: its VALUE, or the EL of its page
       parameter or bean field (their names in a preview). -->
  <xsl:template name="value">
    <xsl:choose>
      <xsl:when test="$preview = 'true' or not(@PARAMETER_NAME or @SOURCE_BEAN)">
        <xsl:value-of select="@VALUE | @PARAMETER_NAME | @SOURCE_FIELD"/>
      </xsl:when>
      <xsl:when test="@PARAMETER_NAME">
        <xsl:text>${</xsl:text>
        <xsl:call-template name="ref">
          <xsl:with-param name="bean" select="'PAGE'"/>
          <xsl:with-param name="field" select="@PARAMETER_NAME"/>
        </xsl:call-template>
        <xsl:text>}</xsl:text>
      </xsl:when>
      <xsl:otherwise>${<xsl:call-template name="ref"/>}</xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- An element's source shown: a bean field through norvora:field. -->
  <xsl:template match="*" mode="source">
    <xsl:choose>
      <xsl:when test="@SOURCE_BEAN and $preview != 'true'">
        <norvora:field bean="{@SOURCE_BEAN}" property="{@SOURCE_FIELD}" domain="{@DOMAIN}">
          <xsl:call-template name="index"/>
        </norvora:field>
      </xsl:when>
      <xsl:otherwise>
        <span class="value"><xsl:call-template name="value"/></span>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- The row a list's field is bound to. -->
  <xsl:template name="index">
    <xsl:if test="$preview != 'true' and (@SOURCE_IS_LIST = 'true' or @TARGET_IS_LIST = 'true') and ancestor::LIST">
      <xsl:attribute name="index">${o3row.index}</xsl:attribute>
    </xsl:if>
  </xsl:template>

  <!-- A SCRIPT's EVENT calls its ACTION, on the element of its parent. -->
  <xsl:template match="SCRIPT" mode="event">
    <xsl:if test="@EVENT">
      <xsl:attribute name="{@EVENT}"><xsl:value-of select="@ACTION"/></xsl:attribute>
    </xsl:if>
  </xsl:template>

  <!-- A label: the LABEL text, a field's TITLE and the mandatory marker. -->
  <xsl:template match="*" mode="label">
    <xsl:value-of select="@LABEL"/>
    <xsl:apply-templates select="self::FIELD/TITLE"/>
    <xsl:if test="@MANDATORY = 'true'">
      <span class="mandatory" title="{$mandatory-icon-help-text}">*</span>
    </xsl:if>
  </xsl:template>

  <xsl:template match="IMAGE" mode="label"/>

  <xsl:template match="CLUSTER">
    <div class="cluster">
      <h2>
        <span class="toggle" title="{$norvora-cluster-toggle-spantext}"/>
        <xsl:value-of select="@TITLE"/>
        <xsl:apply-templates select="TITLE"/>
      </h2>
      <xsl:call-template name="description"/>
      <table>
        <xsl:for-each select="CLUSTER_ROW">
          <tr>
            <xsl:for-each select="*">
              <th><xsl:apply-templates select="." mode="label"/></th>
              <td><xsl:apply-templates select="." mode="if"/></td>
            </xsl:for-each>
          </tr>
        </xsl:for-each>
      </table>
      <xsl:apply-templates select="ACTION_SET" mode="if"/>
    </div>
  </xsl:template>

  <!-- A list: a header row, then its value row for each row of the loop. -->
  <xsl:template match="LIST">
    <xsl:variable name="columns" select="FIELD | CONTAINER | WIDGET"/>
    <xsl:variable name="row">
      <tr>
        <xsl:if test="DETAILS_ROW"><td class="details-toggle"/></xsl:if>
        <xsl:for-each select="$columns">
          <td><xsl:apply-templates select="." mode="if"/></td>
        </xsl:for-each>
        <xsl:if test="ACTION_CONTROL">
          <td><xsl:apply-templates select="ACTION_CONTROL" mode="if"/></td>
        </xsl:if>
      </tr>
      <xsl:apply-templates select="DETAILS_ROW" mode="if"/>
    </xsl:variable>
    <div class="list">
      <h2>
        <xsl:value-of select="@TITLE"/>
        <xsl:apply-templates select="TITLE"/>
      </h2>
      <xsl:call-template name="description"/>
      <xsl:apply-templates select="ACTION_SET" mode="if"/>
      <table>
        <tr>
          <xsl:if test="DETAILS_ROW">
            <th><span class="details" title="{$list-header-detailsrow-spantext}"/></th>
          </xsl:if>
          <xsl:for-each select="$columns">
            <th>
              <xsl:choose>
                <xsl:when test="@TYPE = 'SINGLESELECT'">
                  <span class="select" title="{$list-header-singleselect-spantext}"/>
                </xsl:when>
                <xsl:otherwise>
                  <span class="sort" title="{$list-sort-anchor-spantext}"/>
                </xsl:otherwise>
              </xsl:choose>
              <xsl:apply-templates select="." mode="label"/>
            </th>
          </xsl:for-each>
          <xsl:if test="ACTION_CONTROL">
            <th><span class="actions" title="{$list-header-actions-spantext}"/></th>
          </xsl:if>
        </tr>
        <xsl:choose>
          <xsl:when test="$preview = 'true'">
            <xsl:copy-of select="$row"/>
          </xsl:when>
          <xsl:otherwise>
            <c:forEach varStatus="o3row">
              <xsl:attribute name="items">
                <xsl:text>${</xsl:text>
                <xsl:call-template name="ref">
                  <xsl:with-param name="bean" select="@LOOP_BEAN"/>
                  <xsl:with-param name="field" select="@LOOP_FIELD"/>
                </xsl:call-template>
                <xsl:text>}</xsl:text>
              </xsl:attribute>
              <xsl:copy-of select="$row"/>
            </c:forEach>
          </xsl:otherwise>
        </xsl:choose>
        <xsl:for-each select="FOOTER_ROW">
          <tr class="footer">
            <xsl:if test="../DETAILS_ROW"><td/></xsl:if>
            <xsl:for-each select="*">
              <td><xsl:apply-templates select="." mode="if"/></td>
            </xsl:for-each>
          </tr>
        </xsl:for-each>
      </table>
    </div>
  </xsl:template>

  <!-- A list's details row: its inline page, under the row it details. -->
  <xsl:template match="DETAILS_ROW">
    <tr class="details-row">
      <td colspan="{count(../FIELD | ../CONTAINER | ../WIDGET) + 1 + count(../ACTION_CONTROL[1])}">
        <xsl:for-each select="INLINE_PAGE">
          <xsl:choose>
            <xsl:when test="$preview = 'true'">
              <iframe title="{@PAGE_ID}">
                <xsl:attribute name="src"><xsl:apply-templates select="." mode="url"/></xsl:attribute>
                <xsl:value-of select="@PAGE_ID"/>
              </iframe>
            </xsl:when>
            <xsl:otherwise>
              <!-- jsp:element: JSPEscapingFilter would put the static
                   content URL before an iframe's own src. -->
              <jsp:element name="iframe">
                <jsp:attribute name="src"><xsl:apply-templates select="." mode="url"/></jsp:attribute>
                <jsp:body/>
              </jsp:element>
            </xsl:otherwise>
          </xsl:choose>
        </xsl:for-each>
      </td>
    </tr>
  </xsl:template>

  <!-- A field: an input bound to its target, else its source shown, in the
       anchor of its LINK if it has one. -->
  <xsl:template match="FIELD">
    <xsl:choose>
      <xsl:when test="@TARGET_BEAN and $preview = 'true'">
        <input type="text" name="{@TARGET_FIELD}">
          <xsl:apply-templates select="SCRIPT" mode="event"/>
        </input>
      </xsl:when>
      <xsl:when test="@TARGET_BEAN">
        <norvora:input bean="{@TARGET_BEAN}" property="{@TARGET_FIELD}"
          initialBean="{@INITIAL_BEAN}" initialProperty="{@INITIAL_FIELD}"
          domain="{@DOMAIN}" maxlength="{@MAXLENGTH}">
          <xsl:call-template name="index"/>
          <xsl:apply-templates select="SCRIPT" mode="event"/>
        </norvora:input>
      </xsl:when>
      <xsl:when test="LINK">
        <xsl:call-template name="link">
          <xsl:with-param name="anchor">
            <a>
              <xsl:apply-templates select="LINK" mode="href"/>
              <xsl:apply-templates select="." mode="source"/>
            </a>
          </xsl:with-param>
          <xsl:with-param name="else"><xsl:apply-templates select="." mode="source"/></xsl:with-param>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:apply-templates select="." mode="source"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="LINK" mode="href">
    <xsl:attribute name="href"><xsl:apply-templates select="." mode="url"/></xsl:attribute>
  </xsl:template>

  <!-- The URL of a LINK or INLINE_PAGE: its URI, the URI a bean field holds,
       or the page; then ?NAME=value for each LINK_PARAMETER. -->
  <xsl:template match="LINK | INLINE_PAGE" mode="url">
    <xsl:choose>
      <xsl:when test="@URI"><xsl:value-of select="@URI"/></xsl:when>
      <xsl:when test="@URI_BEAN and $preview != 'true'">
        <xsl:text>${</xsl:text>
        <xsl:call-template name="ref">
          <xsl:with-param name="bean" select="@URI_BEAN"/>
          <xsl:with-param name="field" select="@URI_FIELD"/>
        </xsl:call-template>
        <xsl:text>}</xsl:text>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="concat(@PAGE_ID, 'Page.do')"/></xsl:otherwise>
    </xsl:choose>
    <xsl:for-each select="LINK_PARAMETER">
      <xsl:value-of select="concat(substring('?&amp;', 1 + (position() != 1), 1), @NAME, '=')"/>
      <xsl:call-template name="value"/>
    </xsl:for-each>
  </xsl:template>

  <!-- A container's items side by side, its SEPARATOR between them. -->
  <xsl:template match="CONTAINER">
    <span class="container">
      <xsl:for-each select="*">
        <xsl:if test="position() != 1"><xsl:value-of select="../@SEPARATOR"/></xsl:if>
        <xsl:apply-templates select="." mode="if"/>
      </xsl:for-each>
    </span>
  </xsl:template>

  <xsl:template match="IMAGE">
    <img src="{@IMAGE}" alt="{@LABEL}"/>
  </xsl:template>

  <xsl:template match="WIDGET">
    <xsl:choose>
      <xsl:when test="$preview = 'true'">
        <span class="widget"><xsl:value-of select="@TYPE"/></span>
      </xsl:when>
      <xsl:otherwise>
        <norvora:widget type="{@TYPE}">
          <xsl:apply-templates select="WIDGET_PARAMETER"/>
        </norvora:widget>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A widget's parameter: the value of its source, the bean field of its
       target, or the link parameters it holds. -->
  <xsl:template match="WIDGET_PARAMETER | LINK_PARAMETER">
    <norvora:param>
      <xsl:if test="@NAME">
        <xsl:attribute name="name"><xsl:value-of select="@NAME"/></xsl:attribute>
      </xsl:if>
      <xsl:if test="@VALUE or @PARAMETER_NAME or @SOURCE_BEAN">
        <xsl:attribute name="value"><xsl:call-template name="value"/></xsl:attribute>
      </xsl:if>
      <xsl:if test="@TARGET_BEAN">
        <xsl:attribute name="bean"><xsl:value-of select="@TARGET_BEAN"/></xsl:attribute>
        <xsl:attribute name="property"><xsl:value-of select="@TARGET_FIELD"/></xsl:attribute>
      </xsl:if>
      <xsl:apply-templates select="LINK_PARAMETER"/>
    </norvora:param>
  </xsl:template>

  <xsl:template match="INFORMATIONAL">
    <div class="informational"><xsl:apply-templates select="." mode="source"/></div>
  </xsl:template>

  <xsl:template match="JSP_SCRIPTLET">
    <xsl:if test="$preview != 'true'">
      <jsp:scriptlet><xsl:value-of select="."/></jsp:scriptlet>
    </xsl:if>
  </xsl:template>

  <xsl:template match="SEPARATOR">
    <span class="separator">|</span>
  </xsl:template>

  <!-- A menu: its controls, or the items a bean field holds. -->
  <xsl:template match="MENU">
    <div class="menu">
      <xsl:apply-templates select="*" mode="if"/>
      <xsl:if test="@SOURCE_BEAN"><xsl:apply-templates select="." mode="source"/></xsl:if>
    </div>
  </xsl:template>

  <xsl:template match="ACTION_SET">
    <div class="actions">
      <xsl:apply-templates select="*" mode="if"/>
    </div>
  </xsl:template>

  <!-- A submit control sends its ACTION_IDENTIFIER as o3action (its LINK is
       where struts.nim forwards after the submit); any other control is the
       anchor of its LINK. -->
  <xsl:template match="ACTION_CONTROL">
    <xsl:choose>
      <xsl:when test="@ACTION_TYPE = 'SUBMIT' or @ACTION_TYPE = 'SUBMIT_AND_DISMISS'">
        <button type="submit" name="o3action" value="{@ACTION_IDENTIFIER}">
          <xsl:apply-templates select="SCRIPT" mode="event"/>
          <xsl:value-of select="@LABEL"/>
        </button>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="link">
          <xsl:with-param name="anchor">
            <a class="action">
              <xsl:apply-templates select="LINK" mode="href"/>
              <xsl:apply-templates select="SCRIPT" mode="event"/>
              <xsl:value-of select="@LABEL"/>
            </a>
          </xsl:with-param>
          <xsl:with-param name="else">
            <xsl:if test="not(ancestor::PAGE/@HIDE_CONDITIONAL_LINKS = 'true')">
              <span class="action"><xsl:value-of select="@LABEL"/></span>
            </xsl:if>
          </xsl:with-param>
        </xsl:call-template>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
