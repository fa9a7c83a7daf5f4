<?xml version="1.0" encoding="UTF-8"?>
<!-- processUim: the popup file, a JavaScript definition of the application
     configuration's POPUP_PAGE entries. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/">
    <xsl:text>var norvoraPopupPages = {&#10;</xsl:text>
    <xsl:for-each select="//POPUP_PAGE">
      <xsl:text>  "</xsl:text>
      <xsl:value-of select="@PAGE_ID"/>
      <xsl:text>": {</xsl:text>
      <xsl:for-each select="@*[local-name() != 'PAGE_ID']">
        <xsl:text>"</xsl:text>
        <xsl:value-of select="local-name()"/>
        <xsl:text>": "</xsl:text>
        <xsl:value-of select="."/>
        <xsl:text>"</xsl:text>
        <xsl:if test="position() != last()">, </xsl:if>
      </xsl:for-each>
      <xsl:text>}</xsl:text>
      <xsl:if test="position() != last()">,</xsl:if>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
    <xsl:text>};&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
