<?xml version="1.0" encoding="UTF-8"?>
<!-- processUim: the rules every UIM of a chunk must keep. Each violation is a
     <message file="" line="">, which UIMValidator reports. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <messages>
      <xsl:apply-templates select="//chunk/*//*"/>
    </messages>
  </xsl:template>

  <!-- A CONNECT endpoint names a server interface of its page, or PAGE or TEXT. -->
  <xsl:template match="SOURCE|TARGET|INITIAL">
    <xsl:variable name="page" select="ancestor::chunk[1]"/>
    <xsl:if test="@NAME != 'PAGE' and @NAME != 'TEXT' and @NAME != 'CONSTANT'
      and not($page//SERVER_INTERFACE[@NAME = current()/@NAME])">
      <xsl:call-template name="message">
        <xsl:with-param name="text" select="concat(local-name(), ' names the server interface ', @NAME, ', which the page does not declare.')"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- A SUBMIT control needs a server interface of the ACTION phase. -->
  <xsl:template match="ACTION_CONTROL[@TYPE = 'SUBMIT' or @TYPE = 'SUBMIT_AND_DISMISS']">
    <xsl:if test="not(ancestor::chunk[1]//SERVER_INTERFACE[@PHASE = 'ACTION'])">
      <xsl:call-template name="message">
        <xsl:with-param name="text" select="'A SUBMIT action control needs a SERVER_INTERFACE of the ACTION phase.'"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- Server interface names are unique in a page. -->
  <xsl:template match="SERVER_INTERFACE">
    <xsl:if test="preceding-sibling::SERVER_INTERFACE[@NAME = current()/@NAME]">
      <xsl:call-template name="message">
        <xsl:with-param name="text" select="concat('The server interface name ', @NAME, ' is declared twice.')"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- Every element is one the page model knows. -->
  <xsl:template match="*">
    <xsl:if test="not(contains('|PAGE_TITLE|SHORTCUT_TITLE|TAB_NAME|SERVER_INTERFACE|CONTAINER|SOURCE|TARGET|INITIAL|CLUSTER|CONDITION|IS_TRUE|IS_FALSE|INLINE_PAGE|ACTION_SET|ACTION_CONTROL|MENU|LIST|DETAILS_ROW|FIELD|CONNECT|LINK|PAGE_PARAMETER|PAGE|SCRIPT|IMAGE|WIDGET|WIDGET_PARAMETER|JSP_SCRIPTLET|INFORMATIONAL|TITLE|LABEL|SEPARATOR|DESCRIPTION|FOOTER_ROW|LIST_CONNECT|',
      concat('|', local-name(), '|')))">
      <xsl:call-template name="message">
        <xsl:with-param name="text" select="concat('The element ', local-name(), ' is not known.')"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template name="message">
    <xsl:param name="text"/>
    <message file="{@__file}" line="{@__line}">
      <xsl:value-of select="$text"/>
    </message>
  </xsl:template>
</xsl:stylesheet>
